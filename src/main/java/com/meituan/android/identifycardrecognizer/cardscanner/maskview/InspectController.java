/*
 * Runs a camera frame through local inspection and, when the view accepts the outcome, through
 * recognition, with a timeout flag the view can weigh. scheduleInspect records the result type and
 * restarts a main-thread timer that sets timeoutReached when it fires. inspect sends a RawImage to
 * the presenter's multiInspect with the CERT and REMARK algorithms, and the view's checkResult
 * chooses between recognizing the inspected image and calling onFailed. Recognition results are
 * stamped with the scheduled type before they reach the view's onRecognized and onComplete.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.presenter.BaseScanPresenter;
import com.meituan.android.edfu.cardscanner.presenter.Presenter;
import com.meituan.android.edfu.cardscanner.presenter.ScanPresenter;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Requires the view to be an IdCardInspectView and the presenter to be both a ScanPresenter and a
 * BaseScanPresenter; otherwise the casts in inspect throw ClassCastException.
 */
public final class InspectController {
    private final InspectView view;
    private final Presenter presenter;
    private final ArrayList algorithms;
    private final Handler handler;
    /**
     * Written by the timeout Runnable on the main thread and read in the inspect callback;
     * volatile makes that write visible to whichever thread reads it.
     */
    private volatile boolean timeoutReached;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            // 超时
            timeoutReached = true;
        }
    };
    private int resultType;

    public InspectController(InspectView view, Presenter presenter) {
        super();
        this.view = view;
        this.presenter = presenter;
        this.algorithms = new ArrayList();
        this.algorithms.add(LocalAlgorithm.CERT);
        this.algorithms.add(LocalAlgorithm.REMARK);
        // Bound to the main looper, so the timeout Runnable runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Calling again restarts the countdown: the flag is cleared and any pending timeout is removed
     * before the new one is posted.
     */
    public final void scheduleInspect(int type) {
        this.resultType = type;
        this.timeoutReached = false;
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, CardScanner.getInstance().getConfig().getTimeoutMillis());
    }

    /**
     * Only cancels the pending timer; a flag that is already set stays true until the next
     * scheduleInspect.
     */
    public final void cancelInspect() {
        this.handler.removeCallbacks(this.timeoutTask);
    }

    public final void inspect(RawImage rawImage) {
        ((ScanPresenter) this.presenter).multiInspect(rawImage, this.algorithms, new MultiInspectCallback() {

            @Override
            public final void onResult(@NonNull MultiInspectResult result) {
                if (((IdCardInspectView) InspectController.this.view).checkResult(rawImage, result, InspectController.this.timeoutReached)) {
                    ((ScanPresenter) presenter).setRecognizeType(17);
                    // Throws NullPointerException here if the controller was built with a null
                    // view.
                    Objects.requireNonNull(view);

                    ((BaseScanPresenter) presenter).recognize(result.image, new RecognizeCallback() {
                        @Override
                        public final void onResult(RecognizeResult result1) {
                            // Stamps the type recorded by the latest scheduleInspect, overwriting
                            // whatever recognition returned.
                            result1.type = resultType;
                            ((IdCardInspectView) InspectController.this.view).onRecognized(result, result1);
                            ((IdCardInspectView) InspectController.this.view).onComplete();
                        }
                    });
                } else {
                    ((IdCardInspectView) InspectController.this.view).onFailed();
                }
            }
        });
    }

}
