package com.meituan.acatx.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 隐私协议同意状态。保存在应用私有的 SharedPreferences 中，同意前不依赖任何 SDK。
 */
public final class PrivacyStorage {

    private static final String PREFS_NAME = "catdesk_privacy";
    private static final String KEY_AGREED = "privacy_agreed";

    private PrivacyStorage() {
    }

    /**
     * True until the user has agreed to the privacy policy.
     */
    public static boolean needShowPrivacyDialog(Context context) {
        return context != null && !prefs(context).getBoolean(KEY_AGREED, false);
    }

    /**
     * Records the consent; it is written at once, so a process started right after sees it.
     */
    public static void setPrivacyAgreed(Context context) {
        prefs(context).edit().putBoolean(KEY_AGREED, true).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
