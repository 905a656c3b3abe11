/*
 * Takes a capture of the given view right away, without searching for a TextureView. The
 * drawing-cache flag picks which WhiteScreenUtil method runs, and the image is shrunk by the
 * stored scale. The listener is then called at once on the same thread.
 */
package com.meituan.android.mrn.whitescreen.screenshot;

import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

public class MSCScreenshot implements Screenshot {
    private static final int CODE_SUCCESS = 0;
    private final boolean useDrawingCache;
    private float screenshotScale;

    public MSCScreenshot(boolean useDrawingCache, float screenshotScale) {
        this.useDrawingCache = useDrawingCache;
        this.screenshotScale = screenshotScale;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void screenShot(@NonNull Window window, @NonNull View view, @NonNull ScreenshotDoneListener listener) {
        Bitmap bitmap = useDrawingCache
                ? WhiteScreenUtil.captureFromViewUseDrawingCache(view, false, screenshotScale)
                : WhiteScreenUtil.captureFromViewNew(view, false, screenshotScale);
        // The code is always 0, even when capture returned null after an OutOfMemoryError or a
        // zero-sized view, so a null bitmap is the only failure signal.
        listener.onScreenshotDone(CODE_SUCCESS, bitmap);
    }
}
