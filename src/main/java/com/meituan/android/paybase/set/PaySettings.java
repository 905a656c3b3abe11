/*
 * Reads the pay member id and config version from a private SharedPreferences file, falling back
 * to defaults when PayConfig has no application context yet.
 */
package com.meituan.android.paybase.set;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.paybase.config.PayConfig;

/**
 * The pay settings kept on the device: the pay member id and the version of the pay config.
 */
public final class PaySettings {
    private static final String FILE = "paybase_settings";

    private PaySettings() {
    }

    private static SharedPreferences preferences() {
        Context context = PayConfig.getInstance().getApplicationContext();
        // A null context gives null preferences, which the getters turn into an empty member id or
        // version 0.
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getMemberId() {
        SharedPreferences preferences = preferences();
        return preferences == null ? "" : preferences.getString("member_id", "");
    }

    public static int getConfigVersion() {
        SharedPreferences preferences = preferences();
        return preferences == null ? 0 : preferences.getInt("config_version", 0);
    }
}
