/*
 * Handles bind timeouts: when a queued message is delivered, the BindRequest in its obj has had no
 * service callback, so its component and flags are logged and it is disconnected.
 */
package com.meituan.mtwebkit.internal.process;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.meituan.mtwebkit.internal.Logger2;

final class BindTimeoutHandler extends Handler {
    @Override
    public final void handleMessage(@NonNull Message msg) {
        MultiProcessManager.BindRequest rr = (MultiProcessManager.BindRequest) msg.obj;
        Logger2.e("MultiProcessManager", "bindService not callback yet; componentName = "
                + rr.intent.getComponent() + "; flags = " + rr.flags);
        MultiProcessManager.disconnect(rr);
    }   
}
