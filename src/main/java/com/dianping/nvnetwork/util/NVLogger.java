package com.dianping.nvnetwork.util;

import android.util.Log;

import com.dianping.networklog.Logan;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.meituan.mtliveqos.common.ConfigChangeListener;

/**
 * Log lines of the nvnetwork layer, and a remote-config hook its callers share.
 */
public final class NVLogger {
    private static final String TAG = "nvnetwork";

    private NVLogger() {
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
        Logan.w(message, 2);
    }

    public static void logException(Throwable t) {
        Log.w(TAG, t);
        Logan.w(Log.getStackTraceString(t), 2);
    }

    /** Hands each remote config of key (Horn) to the listener. */
    public static void registerHornListener(String key, final ConfigChangeListener listener) {
        Horn.register(key, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String result) {
                listener.onChanged(enable, result);
            }
        });
    }
}
