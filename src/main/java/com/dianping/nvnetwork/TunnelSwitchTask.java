/*
 * Runnable with two uses, chosen by the constructor that built it. Kind 0 forwards the flag and
 * listener list to TunnelSwitch.notifyChanges, and any other kind passes an Activity and the flag
 * to StatusBarModule.a.
 */
package com.dianping.nvnetwork;

import android.app.Activity;

import com.facebook.newarch.react.modules.statusbar.StatusBarModule;

import java.util.List;

public final class TunnelSwitchTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final boolean flag;

    public TunnelSwitchTask(boolean total, List<NVRuntimeConfig.TunnelSwitchListener> listeners) {
        this.kind = 0;
        this.flag = total;
        this.payload = listeners;
    }
    
    
    public TunnelSwitchTask(Activity activity, boolean z) {
        this.kind = 1;
        this.payload = activity;
        this.flag = z;
    }
    
    @Override
    public final void run() {
        // payload is cast according to kind, so each constructor must store the matching type: a
        // listener list for kind 0 and an Activity otherwise.
        switch (kind) {
            case 0:
                TunnelSwitch.notifyChanges(flag, (List) payload);
                break;
            default:
                StatusBarModule.a((Activity) payload, flag);
                break;
        }
    }
}
