/*
 * One stored target serves two callbacks and is cast to match each. As an Rx Action1 the target is
 * a TunnelManager whose cacheDir runs, and the received Long is unused. As an activity getter the
 * target is an MSIBridgeModule. A mismatched target throws ClassCastException.
 */
package com.dianping.nvnetwork.tunnel2;

import android.app.Activity;

import com.meituan.android.mrn.module.msi.MSIBridgeModule;
import com.meituan.android.mrn.router.PageRouterController;

import rx.functions.Action1;

public final /* synthetic */ class ActivityCallback implements Action1, PageRouterController.CurrentActivityGetter {
    public final /* synthetic */ Object target;

    public /* synthetic */ ActivityCallback(Object callbackObject) {
        this.target = callbackObject;
    }

    @Override
    public final void call(Object idleTime) {
        TunnelManager tunnelManager = (TunnelManager) this.target;
        Long l = (Long) idleTime;
        TunnelManager.cacheDir(tunnelManager);
    }

    @Override
    public final Activity getActivity() {
        return MSIBridgeModule.getCurrentActivity((MSIBridgeModule) this.target);
    }
}
