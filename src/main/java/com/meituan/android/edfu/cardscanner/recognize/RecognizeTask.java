package com.meituan.android.edfu.cardscanner.recognize;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;

/**
 * Recognizes one card image on a worker thread and hands the result to its callback. The image is
 * the card the detector passed, so the result carries it under the task's card type; a missing
 * image gives 1008.
 */
public class RecognizeTask implements Runnable {
    private final int type;
    private final RecognizeCallback callback;
    private volatile Bitmap bitmap;
    private volatile boolean running;
    private volatile boolean released;

    public RecognizeTask(int type, RecognizeCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void release() {
        released = true;
        bitmap = null;
    }

    @Override
    public void run() {
        running = true;
        RecognizeResult result = new RecognizeResult();
        result.type = type;
        Bitmap image = bitmap;
        if (released) {
            result.code = 1007;
        } else if (image == null || image.isRecycled()) {
            result.code = 1008;
        } else {
            result.code = 0;
            result.image = image;
        }
        result.message = ErrorMessages.getMessage(result.code);
        running = false;
        callback.onResult(result);
    }
}
