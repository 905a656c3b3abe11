/*
 * Bundles a call target, a payload, a callback and an integer mode, and when run forwards them
 * either to ServiceCaller.call or to PosterShareHelper.share. The callee is chosen when the task
 * is built, but the call happens on whatever thread runs it.
 */
package com.facebook.newarch.react;

import android.content.Context;

import com.meituan.android.newarch.base.service.ServiceCallback;
import com.meituan.android.newarch.base.service.ServiceCaller;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterShareHelper;

/**
 * Runnable that dispatches to one of two targets depending on {@code mode}:
 * 1 calls a service, anything else starts a share.
 */
public final class DispatchTask implements Runnable {
    /**
     * Only the value 1 routes to ServiceCaller; every other value, including 0 and negatives,
     * takes the share path.
     */
    public final int mode;
    public final Object target;
    public final Object payload;
    public final Object callback;

    public DispatchTask(final Object target, final Object payload, final Object callback,final int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                // The casts are checked only here, so an argument of the wrong type for the chosen
                // mode throws ClassCastException when run is called, not when the task is
                // constructed.
                ServiceCaller.call((String) target, payload, (ServiceCallback) callback);
                break;
            default:
                PosterShareHelper.share((Context) target, (ShareBaseBean) payload, (PosterShareHelper.ShareCompleteListener) callback);
        }
    }
}
