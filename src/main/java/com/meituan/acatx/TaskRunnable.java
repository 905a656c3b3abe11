package com.meituan.acatx;

import android.app.Application;

import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

/**
 * Runs one of four fixed actions chosen by kind. target must match the cast for that kind, or run
 * throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: CheckUpdateActivity.onDownloadComplete((CheckUpdateActivity) target); break;
            case 1: com.meituan.android.common.weaver.impl.listener.WeaverEventListener.handleEvent((com.meituan.android.common.weaver.interfaces.payload.ListenerEvent) target); break;
            case 2: ((com.sankuai.android.share.util.ShareUtil.ShareCompleteCallback) target).onComplete(); break;
            // Any kind other than 0, 1 or 2 lands here, so target must then be an Application.
            default: INetFactoryImpl.initWithApplication((Application) target); break;
        }
    }
}
