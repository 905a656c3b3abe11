/*
 * Ten-second watchdog that ScanPresenter starts for each image scan. The one-second ticks do
 * nothing; on expiry it stops ImageScanner, then reports stopped and timeout.
 */
package com.meituan.android.scan.qrlogic;

import android.os.CountDownTimer;

import com.meituan.android.edfu.mbar.util.ImageScanner;

final class TimeoutTimer extends CountDownTimer {
    final ScanPresenter presenter;

    @Override
    public void onFinish() {
        ImageScanner.stopScan();
        this.presenter.notifyScanStopped();
        this.presenter.notifyTimeout();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    TimeoutTimer(ScanPresenter presenter, long totalLengthMillis) {
        super(totalLengthMillis, 1000L);
        this.presenter = presenter;
    }
}
