/*
 * Values load lazily. The first read parses the copy stored at the last start, then subscribes to
 * Horn, which stores each enabled, non-empty config before parsing it. Until any config is read,
 * the terms show and carrier-token binding stays on.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;

import org.json.JSONObject;

/**
 * Passport's remote switches (Horn key "passport_common_config", kept in the passport channel for
 * the next start): whether the recommend page shows its terms, and whether binding by carrier token
 * is turned off.
 */
public class CommonHornUtils {
    public static final String HORN_KEY = "passport_common_config";
    private static volatile boolean showRecommendTerm = true;
    private static volatile boolean disableBindTokenMpe = false;
    private static volatile boolean registered;

    public static boolean showRecommendTermHorn() {
        register();
        return showRecommendTerm;
    }

    public static boolean getDisableBindTokenMpe() {
        register();
        return disableBindTokenMpe;
    }

    private static synchronized void register() {
        if (registered) {
            return;
        }
        // Set first inside the lock, so concurrent first reads run the load and subscription only
        // once.
        registered = true;
        CIPStorageCenter cip = CommonUtil.getPassportCip();
        if (cip != null) {
            // The stored copy supplies values before Horn answers; with no context nothing is
            // loaded.
            parse(cip.getString(HORN_KEY, ""));
        }
        Horn.register(HORN_KEY, (enable, config) -> {
            if (enable && !TextUtils.isEmpty(config)) {
                CIPStorageCenter center = CommonUtil.getPassportCip();
                if (center != null) {
                    center.setString(HORN_KEY, config);
                }
                parse(config);
            }
        });
    }

    static void parse(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            // A key missing from a config resets that value to its default.
            showRecommendTerm = json.optBoolean("showRecommendTerm", true);
            disableBindTokenMpe = json.optBoolean("disableBindTokenMpe", false);
        } catch (Exception e) {
            // Bad JSON keeps the values held before.
            LoganManager.w("CommonHornUtils.parse", "bad config", String.valueOf(e.getMessage()));
        }
    }
}
