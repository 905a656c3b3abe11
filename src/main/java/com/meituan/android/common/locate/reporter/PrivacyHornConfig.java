/*
 * Holds two privacy settings in a single shared instance. They are read once, on first access,
 * from the "testConfig" JSON in the "privacy_horn_config" preferences. A missing, empty or
 * unparsable string leaves the defaults of 1 and true.
 */
package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;

import androidx.constraintlayout.core.g;

import org.json.JSONObject;

public final class PrivacyHornConfig {
    private static volatile PrivacyHornConfig instance;
    private int cacheUpdateTime = 1;
    private boolean needDevBearing = true;

    public static PrivacyHornConfig getInstance() {
        if (instance == null) {
            synchronized (PrivacyHornConfig.class) {
                if (instance == null) {
                    instance = new PrivacyHornConfig();
                }
            }
        }
        return instance;
    }

    private PrivacyHornConfig() {
        SharedPreferences localeShareFilePrefs = com.cmic.sso.sdk.async.CommonUtils.getLocateSharedPrefs("privacy_horn_config");
        if (localeShareFilePrefs != null) {
            String string = localeShareFilePrefs.getString("testConfig", "");
            if (!"".equals(string)) {
                try {
                    // optInt and optBoolean fall back to the defaults for absent or unreadable
                    // keys. Any exception is swallowed, and whatever was already set is kept.
                    JSONObject jSONObject = new JSONObject(string);
                    this.cacheUpdateTime = jSONObject.optInt("cacheUpdateTime", 1);
                    this.needDevBearing = jSONObject.optBoolean("needDevBearing", true);
                } catch (Exception e) {
                }
            }
        }
    }

    public final boolean matchesState(int i) {
        // A zero argument returns false before g.c is called, so it never matches.
        return i == 0 ? false : this.cacheUpdateTime == g.c(i);
    }

    public final boolean needsDevBearing() {
        return this.needDevBearing;
    }
}
