/*
 * Broadcast receiver that reads the "flag" boolean (default true) and the "scene" string extras
 * only for the Bg_Exception action; other actions are ignored.
 */
package com.meituan.metrics.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StateChangeMonitor$BgExceptionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.meituan.metrics.Bg_Exception".equals(intent.getAction())) {
            intent.getBooleanExtra("flag", true);
            intent.getStringExtra("scene");
        }
    }
}
