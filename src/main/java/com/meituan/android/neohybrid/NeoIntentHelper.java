package com.meituan.android.neohybrid;

import android.content.Intent;

/**
 * Extra data a host hands to the hybrid page it starts, carried in the page's intent.
 */
public final class NeoIntentHelper {

    private NeoIntentHelper() {
    }

    public static void putExtraData(Intent intent, String key, String value) {
        if (intent != null && key != null) {
            intent.putExtra(key, value);
        }
    }

    public static String getExtraData(Intent intent, String key) {
        return intent == null || key == null ? null : intent.getStringExtra(key);
    }
}
