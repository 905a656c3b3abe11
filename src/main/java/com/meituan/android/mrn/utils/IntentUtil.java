/*
 * Reads typed parameters for a page from a URI query string or a Bundle of extras. It also builds
 * bundle and page names from the mrn_biz, mrn_entry and mrn_component query parameters. The
 * Intent, Activity and Fragment overloads unwrap their extras and data, then delegate to the
 * Bundle-and-Uri versions, where a non-null Uri wins over the bundle. A Fragment keeps its Uri
 * inside its arguments under MRN_ARG. getStringExtra is the one reader that checks extras first
 * and falls back to the URI.
 */
package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.common.logging.FLog;

import java.util.Locale;

public class IntentUtil {

    private IntentUtil() {
    }

    public static String getString(Intent intent, String name) {
        if (intent == null) {
            return null;
        }

        return getString(intent.getExtras(), intent.getData(), name);
    }

    public static boolean getBoolean(Intent intent, String name, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }

        return getBoolean(intent.getExtras(), intent.getData(), name, defaultValue);
    }

    public static int getInt(Intent intent, String name, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }

        return getInt(intent.getExtras(), intent.getData(), name, defaultValue);
    }

    public static boolean getBoolean(Activity activity, String name, boolean defaultValue) {
        if (activity == null || activity.getIntent() == null) {
            return defaultValue;
        }

        return getBoolean(activity.getIntent(), name, defaultValue);
    }

    public static boolean getBoolean(Fragment fragment, String name, boolean defaultValue) {
        if (fragment == null || fragment.getArguments() == null) {
            return defaultValue;
        }

        return getBoolean(fragment.getArguments(), (Uri) fragment.getArguments().getParcelable(MRN_ARG), name, defaultValue);
    }

    /**
     * When data is present the bundle is never consulted, so a key missing from the query returns
     * null even if the bundle holds it.
     */
    public static String getString(Bundle bundle, Uri data, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        if (data != null) {
            return data.getQueryParameter(name);
        }

        if (bundle == null) {
            return null;
        }

        return bundle.getString(name);
    }

    public static boolean getBoolean(Bundle bundle, Uri data, String name, boolean defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        // Android's getBooleanQueryParameter returns defaultValue for a missing key, and false
        // only for "false" in any case or "0"; any other value, such as "yes", is true.
        if (data != null) {
            return data.getBooleanQueryParameter(name, defaultValue);
        }

        if (bundle == null) {
            return defaultValue;
        }

        return bundle.getBoolean(name, defaultValue);
    }

    public static int getInt(Bundle bundle, Uri data, String name, int defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        if (data != null) {
            // Unlike the other readers, a missing or non-numeric query value falls through to the
            // bundle, because parseInt throws NumberFormatException on null too; with "?n=abc", n
            // is read from the bundle.
            String value = data.getQueryParameter(name);

            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (bundle == null) {
            return defaultValue;
        }

        return bundle.getInt(name, defaultValue);
    }

    /**
     * Key under which a Fragment's arguments carry the page Uri, read by the Fragment overload of
     * getBoolean.
     */
    public static final String MRN_ARG = "mrn_arg";

    /**
     * Always joins with "&" and does no encoding, so the result is a valid query only when url
     * already has one: "a?x=1" with key "k" and value 2 gives "a?x=1&k=2".
     */
    public static String combine(String url, String key, Object value) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || value == null || TextUtils.isEmpty(value.toString())) {
            return url;
        }

        return (url + "&" + key + "=" + value.toString());
    }

    /**
     * Builds "rn_<biz>_<entry>" and returns null if either parameter is absent or empty;
     * mrn_biz=food and mrn_entry=home give "rn_food_home".
     */
    public static String getCompleteBundleName(Uri data) {
        if (data == null) {
            return null;
        }
        try {
            String mrnBiz = getString(null, data, "mrn_biz");
            String mrnEntry = getString(null, data, "mrn_entry");
            if (TextUtils.isEmpty(mrnBiz) || TextUtils.isEmpty(mrnEntry)) {
                return null;
            }
            return String.format(Locale.ENGLISH, "%s_%s_%s", "rn", mrnBiz, mrnEntry);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Appends mrn_component to the complete bundle name, e.g. "rn_food_home_main", or returns null
     * when any of the three parts is missing.
     */
    public static String getCompletePageName(Uri data) {
        if (data == null) {
            return null;
        }
        try {
            String bundleName = getCompleteBundleName(data);
            String componentName = getString(null, data, "mrn_component");
            if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(componentName)) {
                return null;
            }
            return String.format(Locale.ENGLISH, "%s_%s", bundleName, componentName);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static String getBundleName(Uri data) {
        if (data == null) {
            return null;
        }
        // There is no empty check here: missing parameters are formatted as the text "null", so a
        // URI with only mrn_entry=home gives "rn_null_home".
        String mrn_biz = IntentUtil.getString(null, data, "mrn_biz");
        String mrn_entry = IntentUtil.getString(null, data, "mrn_entry");
        return String.format(Locale.ENGLISH, "%s_%s_%s", "rn", mrn_biz, mrn_entry);
    }

    // 读取 intent 参数时捕获解析异常
    @Nullable
    public static String getStringExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        // Anything thrown while reading extras or the URI is logged and turns into a null result.
        try {
            if (intent.hasExtra(key))
                return intent.getStringExtra(key);
            else {
                Uri uri = intent.getData();
                if (uri != null)
                    return uri.getQueryParameter(key);
            }
        } catch (Exception e) {
            FLog.h("IntentUtil", "exception when parsing intent: " + intent.toString(), e);
        }
        return null;
    }
}
