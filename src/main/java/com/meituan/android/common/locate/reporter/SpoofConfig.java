/*
 * Exposes a spoof on/off switch and an expiry value. Both are read once from the reporter
 * preferences under "spoof_config" when the singleton is first created; defaults are used when
 * nothing is stored.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.provider.ContextProvider;

import org.json.JSONObject;

public final class SpoofConfig {

    private static volatile SpoofConfig instance;

    //默认
    private static long expiredTime = 300000L;
    /**
     * Defaults to on when no config is stored or the "sw" key is absent.
     */
    private boolean switchOn = true;

    private SpoofConfig(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        // The context argument is only null-checked. The preferences themselves are fetched
        // through ContextProvider.getContext().
        SharedPreferences sp = ReporterConfigCenter.getSharedPreferences(ContextProvider.getContext());
        if (sp == null) {
            return;
        }
        String raw = sp.getString("spoof_config", "");
        if ("".equals(raw)) {
            return;
        } try {
            JSONObject jsonObj = new JSONObject(raw);
            // Missing keys fall back to the same defaults as the field initializers. Invalid JSON
            // is swallowed, leaving both values unchanged. expiredTime is static, so it is shared
            // across the class.
            expiredTime = jsonObj.optLong("expired_time", 300000L);
            switchOn = jsonObj.optBoolean("sw", true);
        } catch (Exception e) {
        }
    }

    public static SpoofConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SpoofConfig.class) {
                if (instance == null) {
                    instance = new SpoofConfig(context);
                }
            }
        }
        return instance;
    }

    public final boolean isSwitchOn() {
        return switchOn;
    }

    public final long getExpiredTime() {
        return expiredTime;
    }
}
