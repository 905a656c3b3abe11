/*
 * Receives the subscription result, publishes it as ABTestManager.config and persists two of its
 * flags, so ABTestManager can answer from storage while config is still null.
 */
package com.meituan.android.recce.abtest;

import android.content.Context;

import com.meituan.android.recce.offline.ResultCallback;

final class HornResultCallback implements ResultCallback {
    private final Context context;

    private HornResultCallback(Context context) {
        this.context = context;
    }

    public static ResultCallback create(Context context) {
        return new HornResultCallback(context);
    }

    @Override
    public final void onResult(Object recceABTestHornBean) {
        RecceABTestHornBean config = (RecceABTestHornBean) recceABTestHornBean;
        ABTestManager.config = config;
        // Both flags are stored as "1" or "0", the exact strings ABTestManager compares against;
        // the reversed condition on the next line still writes "1" for true.
        com.dianping.logreportswitcher.utils.StorageUtils.putString(this.context, "key_check_recce_offline_hash", config.isCheckRecceOfflineHash() ? "1" : "0");
        com.dianping.logreportswitcher.utils.StorageUtils.putString(this.context, "key_check_recce_offline_compatible", !config.isCheckRecceOfflineCompatible() ? "0" : "1");
    }
}
