/*
 * Reads two sync flags once, when the singleton is first created. They come from the dataSync JSON
 * string in the preferences returned by CommonUtils.getLocateSharedPrefs("privacy_horn_config").
 * No method here changes them afterwards, so a later change to the stored string is not seen by
 * the existing instance.
 */
package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;

import com.cmic.sso.sdk.async.CommonUtils;

import org.json.JSONObject;

public final class FingerprintSyncConfig {
    private static volatile FingerprintSyncConfig instance = null;
    private boolean syncNewFinger = false;
    private boolean syncOldFinger = false;

    private FingerprintSyncConfig() {
        // Null preferences, an empty string or any exception while parsing leaves both flags
        // false.
        SharedPreferences locateSharedPrefs = CommonUtils.getLocateSharedPrefs("privacy_horn_config");
        if (locateSharedPrefs == null) {
            return;
        }
        String string = locateSharedPrefs.getString("dataSync", "");
        if ("".equals(string)) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(string);
            this.syncNewFinger = jSONObject.optBoolean("syncNewFinger", false);
            this.syncOldFinger = jSONObject.optBoolean("syncOldFinger", false);
        } catch (Exception unused) {
        }
    }

    /**
     * Double-checked locking on the class; volatile publishes the built instance.
     */
    public static FingerprintSyncConfig getInstance() {
        if (instance == null) {
            synchronized (FingerprintSyncConfig.class) {
                if (instance == null) {
                    instance = new FingerprintSyncConfig();
                }
            }
        }
        return instance;
    }

    public final boolean isSyncNewFinger() {
        return this.syncNewFinger;
    }

    public final boolean isSyncOldFinger() {
        return this.syncOldFinger;
    }
}
