package com.meituan.android.ocr;

import android.graphics.Bitmap;

/**
 * The card's part of an upright frame, as {@link CameraScanFrame} frames it: the full width less a
 * margin of 15/360 of it each side, the bank card's 8560:5398 height, centred.
 */
final class BitmapProcessor {
    private BitmapProcessor() {
    }

    static Bitmap process(Bitmap frame) {
        int margin = frame.getWidth() * 15 / 360;
        int width = frame.getWidth() - margin * 2;
        int height = Math.min(frame.getHeight(), width * 5398 / 8560);
        return Bitmap.createBitmap(frame, margin, (frame.getHeight() - height) / 2, width, height);
    }
}
