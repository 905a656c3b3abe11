/*
 * Connects an album picker to the end of a scan. Picked images go to a ProcessorImpl built for the
 * card mode. The recognition result, or the cancel code 1007 with its message, goes to the
 * CardScanner singleton, and then the activity finishes.
 */
package com.meituan.android.edfu.cardscanner.album;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.detector.ProcessorImpl;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

/**
 * The album page's side of a scan: recognizes the picked images with the card type's processor
 * and ends the page with the result, or with "user cancel".
 */
public final class AlbumController implements AlbumListener {
    private final Activity activity;
    private final ProcessorImpl processor;
    private final long startTime;

    public AlbumController(Activity activity, int mode, long startTime) {
        this.activity = activity;
        // Each controller creates its own processor, and release frees only that one.
        this.processor = new ProcessorImpl(mode);
        this.startTime = startTime;
    }

    public void recognize(Bitmap bitmap, RecognizeCallback callback) {
        processor.recognize(bitmap, callback);
    }

    public void onRecognizeResult(final RecognizeResult result) {
        // The result is posted to the main thread, so the listener and finish run there whatever
        // thread recognition called back on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CardScanner.getInstance().notifyResult(result);
                activity.finish();
            }
        });
    }

    public void cancel() {
        // cancel reports and finishes directly, with no thread switch.
        CardScanner.getInstance().notifyError(1007, ErrorMessages.getMessage(1007));
        activity.finish();
    }

    public void release() {
        processor.release();
    }
}
