/*
 * Typed get, set and remove helpers over the CIPStorageCenter instance for the mrn_default
 * channel, plus a cache directory lookup. Every key-value helper first checks its inputs: with a
 * null context or a null or empty key, getters return the caller's default, and setters and remove
 * return without touching storage. Otherwise the helper fetches the channel instance through
 * getMRNCIPStorageCenter and hands the key and value straight to it.
 */
package com.meituan.android.mrn.common;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;

import java.io.File;

public class MRNCIPStorageCenter {

    @Deprecated
    public static final String KEY_DEBUG_KIT = "mrn_debug_kit";

    public static final String CIP_DEFAULT_CHANNEL = "mrn_default";
    public static final String CIP_CACHE_CHANNEL = "mrn_cache";

    /**
     * Returns a boxed Boolean. With valid input its value comes from the store, or from
     * defaultValue when the store has none.
     */
    public static Boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return getMRNCIPStorageCenter(context).getBoolean(key, defaultValue);
    }

    public static int getInteger(Context context, String key, int defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return getMRNCIPStorageCenter(context).getInteger(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return getMRNCIPStorageCenter(context).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return getMRNCIPStorageCenter(context).getString(key, defaultValue);
    }

    /**
     * For example, remove(null, "k") and remove(ctx, "") both return at once, and nothing is
     * deleted.
     */
    public static void remove(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        getMRNCIPStorageCenter(context).remove(key);
    }

    public static void setBoolean(Context context, String key, Boolean value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return ;
        }
        getMRNCIPStorageCenter(context).setBoolean(key, value);
    }

    public static void setInteger(Context context, String key, int value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return ;
        }
        getMRNCIPStorageCenter(context).setInteger(key, value);
    }

    public static void setLong(Context context, String key, long value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return ;
        }
        getMRNCIPStorageCenter(context).setLong(key, value);
    }

    public static void setString(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return ;
        }
        getMRNCIPStorageCenter(context).setString(key, value);
    }

    /**
     * Requests a directory named cache in the default channel under the CACHE storage entry.
     * Unlike the key-value helpers, it does not check for a null context first.
     */
    public static File getCacheDir(Context context) {
        return CIPStorageCenter.requestFilePath(context, CIP_DEFAULT_CHANNEL, "cache", StorageEntry.CACHE);
    }

    /**
     * The instance is looked up on every call and not kept in a field, so each helper asks
     * CIPStorageCenter for the channel afresh.
     */
    public static CIPStorageCenter getMRNCIPStorageCenter(Context context) {
        return CIPStorageCenter.instance(context, CIP_DEFAULT_CHANNEL);
    }
}
