/*
 * Receives the asynchronous Palette result for a sampled preview frame, passes the dominant
 * swatch's HSL values to the preview's listener and keeps the callback's lightness baseline.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import androidx.palette.graphics.Palette;

final class PaletteCallbackAdapter implements Palette.PaletteAsyncListener {
    private final CameraPreview.PreviewCallbackImpl previewCallback;

    @Override
    public final void onGenerated(Palette p) {
        CameraPreview.PreviewCallbackImpl callback = previewCallback;
        if (p != null) {
            Palette.Swatch swatch = p.getDominantSwatch();
            if (swatch != null) {
                // The listener hears every reading, whether or not the baseline moves.
                if (callback.outer.listener != null) {
                    callback.outer.listener.onHslChanged(swatch.getHsl());
                }
                // Index 2 is lightness; the baseline moves only on a change of 0.2 or more, so
                // from 0.30 a reading of 0.45 keeps it and 0.55 replaces it.
                if (!(Math.abs(swatch.getHsl()[2] - callback.lastValue) < 0.2)) {
                    // 更新基准值
                    callback.lastValue = swatch.getHsl()[2];
                }
            }
        }
    }

    private PaletteCallbackAdapter(CameraPreview.PreviewCallbackImpl previewCallback) {
        this.previewCallback = previewCallback;
    }

    public static Palette.PaletteAsyncListener create(CameraPreview.PreviewCallbackImpl previewCallback) {
        return new PaletteCallbackAdapter(previewCallback);
    }
}
