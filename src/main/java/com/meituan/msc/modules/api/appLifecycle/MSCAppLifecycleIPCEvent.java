/*
 * Sends a lifecycle parcel as a broadcast whose action is the channel and whose extra "parcel"
 * holds the event.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.content.Context;
import android.content.Intent;

import com.android.meituan.multiprocess.exception.IPCException;
import com.meituan.msc.extern.MSCEnvHelper;

/**
 * 把生命周期事件经应用内广播发往其它进程（动作为 channel，事件在 extra "parcel"）
 */
public class MSCAppLifecycleIPCEvent {
    public static final String EXTRA_PARCEL = "parcel";

    public void send(String channel, MSCAppLifecycleParcel parcel) throws IPCException {
        Context context = MSCEnvHelper.getContext();
        // Without startHostInit there is no context, so sending fails with IPCException rather
        // than a NullPointerException.
        if (context == null) {
            throw new IPCException("MSC environment not initialised");
        }
        Intent intent = new Intent(channel);
        // Setting the package limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_PARCEL, parcel);
        context.sendBroadcast(intent);
    }
}
