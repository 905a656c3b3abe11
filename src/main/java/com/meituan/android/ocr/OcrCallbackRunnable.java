/*
 * Wraps OcrFragment.handleOcrCallback in a Runnable so it can be posted or scheduled; each run
 * calls it once on the held fragment.
 */
package com.meituan.android.ocr;

final class OcrCallbackRunnable implements Runnable {

    private final OcrFragment fragment;

    private OcrCallbackRunnable(final OcrFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(final OcrFragment fragment) {
        return new OcrCallbackRunnable(fragment);
    }

    @Override
    public final void run() {
        this.fragment.handleOcrCallback();
    }
}
