/*
 * Runs one decode of a still image with a timeout and reports each stage to the screen. scanBitmap
 * notifies the start, replaces any running timer with a ten-second TimeoutTimer and hands the
 * bitmap to ImageScanner. Whichever comes first, the decode callback or the timer, ends the other
 * side and reports stopped, followed by success, failure or timeout. Every view notification goes
 * through postToMain, so it arrives on the main thread and is dropped once the view is gone.
 */
package com.meituan.android.scan.qrlogic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.mbar.util.ImageScanner;
import com.meituan.android.edfu.mbar.util.MBarResult;
import com.meituan.android.scan.ArSupportCaptureActivity;
import com.meituan.android.scan.constract.ScanResultReceiver;
import com.meituan.android.scan.constract.ScanView;
import com.meituan.android.scan.presenter.BasePresenter2;

import java.lang.ref.WeakReference;

public final class ScanPresenter extends BasePresenter2<ScanView> {

    /**
     * The timeout for the current scan; it is replaced on each scanBitmap call and cancelled when
     * a result arrives.
     */
    private CountDownTimer timer;


    /**
     * 停止扫码
     */
    void notifyScanStopped() {
        // Package-private so that TimeoutTimer can also report the stop when it expires.
        if (this.getView() != null) {
            this.postToMain(new Runnable() {
                public void run() {
                    ScanPresenter.this.getView().onScanStopped();
                }
            });
        }

    }

    /**
     * 超时通知UI层
     */
    void notifyTimeout() {
        // Called by TimeoutTimer after it has stopped ImageScanner.
        if (this.getView() != null) {
            this.postToMain(new Runnable() {
                public void run() {
                    ScanPresenter.this.getView().onTimeout();
                }
            });
        }

    }

    /**
     * 开始扫码
     */
    private void notifyScanStarted() {
        if (this.getView() != null) {
            this.postToMain(new Runnable() {
                public void run() {
                    ScanPresenter.this.getView().onScanStarted();
                }
            });
        }

    }

    /**
     * 扫码失败
     */
    private void notifyDecodeFailed() {
        if (this.getView() != null) {
            this.postToMain(new Runnable() {
                public void run() {
                    ScanPresenter.this.getView().onDecodeFailed();
                }
            });
        }

    }

    /**
     * 扫码成功
     */
    private void notifyDecodeSuccess() {
        if (this.getView() != null) {
            this.postToMain(new Runnable() {
                public void run() {
                    ScanPresenter.this.getView().onDecodeSuccess();
                }
            });
        }

    }

    public final void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }

    }

    public final void scanBitmap(@NonNull Bitmap bitmap, @Nullable ScanResultReceiver receiver) {
        this.notifyScanStarted();
        // Cancelling first keeps an earlier timer from firing a timeout in the middle of this new
        // scan.
        this.stopTimer();
        this.timer = new TimeoutTimer(this, 10000L);
        this.timer.start();
        // The activity is captured now and held weakly, so a result that arrives after the screen
        // is gone is ignored.
        ImageScanner.scanImage(bitmap, new ScanPresenter.ImageScanCallback(this.getActivity3(), receiver));
    }

    public ScanPresenter(ScanView view) {
        super(view);
    }


    /**
     * Receives the decode result and acts only if the activity captured at scan start is still
     * alive and not finishing.
     */
    private final class ImageScanCallback implements ImageScanner.ImageScanListener {
        WeakReference<FragmentActivity> activityRef;
        ScanResultReceiver resultReceiver;


        ImageScanCallback(FragmentActivity activity, ScanResultReceiver receiver) {
            this.activityRef = new WeakReference<FragmentActivity>(activity);
            this.resultReceiver = receiver;
        }

        @Override
        public void imageScanCodeFinish(MBarResult mBarResult) {
            Activity activity = (Activity) this.activityRef.get();
            if (activity!= null && !activity.isFinishing()) {
                ScanPresenter.this.notifyScanStopped();
                // Cancelling here keeps the ten-second timer from later reporting a timeout for a
                // scan that has already finished.
                ScanPresenter.this.stopTimer();
                // Null results and empty text both count as a failed decode. A non-empty result
                // goes to the receiver before success is reported.
                if (mBarResult != null && !TextUtils.isEmpty(mBarResult.getText())) {
                    if (this.resultReceiver != null) {
                        ((ArSupportCaptureActivity) this.resultReceiver).deliverScanResult(mBarResult);
                    }

                    ScanPresenter.this.notifyDecodeSuccess();
                } else {
                    ScanPresenter.this.notifyDecodeFailed();
                }

            }
        }
    }
}
