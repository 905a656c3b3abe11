/*
 * Runs one of two actions chosen by kind: kind 0 passes target, as a Runnable, to
 * MRNMonitorThreadService.runSafely, and any other kind treats target as a ShareCompleteListener
 * and calls complete().
 */
package com.meituan.android.mrn.monitor;

import com.sankuai.android.share.common.util.PosterShareHelper;

/**
 * 按kind分发执行的Runnable
 */
public final class MonitorDispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MonitorDispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MRNMonitorThreadService.runSafely((Runnable) this.target);
                return;
            default:
                ((PosterShareHelper.ShareCompleteListener) this.target).complete();
                return;
        }
    }
}
