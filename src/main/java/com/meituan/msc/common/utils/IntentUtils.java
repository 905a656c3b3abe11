/*
 * Reads typed values out of an Intent for callers that must not fail. Each getter looks first at
 * the extras and, if nothing usable is there, at the same-named query parameter of the data URI,
 * converting the text to the requested type. A null intent or key, a runtime error or an
 * unparsable value yields null or the caller's default. getString and getBoolean just forward to
 * the matching get*Extra reader.
 */
package com.meituan.msc.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 安全读取 Intent 参数：先取 extras，没有时取 data URI 的同名查询参数；Intent 为空或读取出错时给默认值。
 */
public final class IntentUtils {
    private IntentUtils() {
    }

    private static String queryParam(Intent intent, String key) {
        try {
            Uri data = intent.getData();
            // Only hierarchical URIs are queried, because Uri.getQueryParameter throws for opaque
            // ones such as a mailto: URI.
            return data != null && data.isHierarchical() ? data.getQueryParameter(key) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        if (intent == null || key == null) {
            return null;
        }
        try {
            String value = intent.getStringExtra(key);
            // A null extra falls through to the URI query parameter, so an extra set to a string
            // takes precedence over the query.
            return value != null ? value : queryParam(intent, key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getString(Intent intent, String key) {
        return getStringExtra(intent, key);
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        if (intent == null || key == null) {
            return defaultValue;
        }
        try {
            // hasExtra, not a null check, picks the source, since a boolean extra cannot be null;
            // a present extra wins even if the query holds another value.
            if (intent.hasExtra(key)) {
                return intent.getBooleanExtra(key, defaultValue);
            }
        } catch (RuntimeException e) {
            return defaultValue;
        }
        String value = queryParam(intent, key);
        // Query text goes through Boolean.parseBoolean, so "TRUE" gives true while "1" or "yes"
        // gives false; an empty parameter keeps the default.
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
    }

    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        return getBooleanExtra(intent, key, defaultValue);
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        if (intent == null || key == null) {
            return defaultValue;
        }
        try {
            if (intent.hasExtra(key)) {
                return intent.getIntExtra(key, defaultValue);
            }
            String value = queryParam(intent, key);
            // A non-numeric query value such as "12px" makes parseInt throw, and the catch below
            // turns that into the default.
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** 半屏高度占屏幕的比例（0~1），参数 "mscHalfPageHeightPercent" 可为 0~1 或 0~100 */
    public static float getHalfPageHeightPercent(Intent intent) {
        // The string form is tried first, from the extras or the URI query; an unparsable string
        // leaves 0.
        String value = getStringExtra(intent, "mscHalfPageHeightPercent");
        float percent = 0f;
        if (!TextUtils.isEmpty(value)) {
            try {
                percent = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                percent = 0f;
            }
        } else if (intent != null && intent.hasExtra("mscHalfPageHeightPercent")) {
            // Reached only when no string value was found, which lets an extra stored as a float
            // be read directly.
            percent = intent.getFloatExtra("mscHalfPageHeightPercent", 0f);
        }
        // Values above 1 are treated as percentages: 75 becomes 0.75 and 100 becomes 1, while
        // exactly 1 stays 1 as a fraction.
        if (percent > 1f) {
            percent = percent / 100f;
        }
        // Anything still outside 0 to 1 gives 0: 150 becomes 1.5 and then 0, and -3 gives 0.
        return percent < 0f || percent > 1f ? 0f : percent;
    }
}
