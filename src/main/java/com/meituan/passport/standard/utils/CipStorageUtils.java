/*
 * Reads and writes string values by key in a file-backed CIPStorageCenter for a named channel,
 * using a pass-through serializer so text comes back exactly as it was stored. Both accessors
 * obtain the store through getCIPStorage with the context singleton, and they do nothing when the
 * key or the store is missing.
 */
package com.meituan.passport.standard.utils;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.Serializer;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.singleton.ContextSingleton;

public class CipStorageUtils {

    public static final String STANDARD_CHANNEL = "global_mt_passport_standard";

    /**
     * Identity serializer: callers are responsible for their own JSON encoding, and the stored
     * string is returned unchanged.
     */
    private static class JsonStringCIPSerializer implements Serializer<String> {

        @Override
        public String deserializeFromString(String src) {
            return src;
        }

        @Override
        public String serializeAsString(String dest) {
            return dest;
        }
    }

    public static String getBigDataJsonString(String key, String channel) {
        String value = null;
        if (key == null) {
            return null;
        }
        CIPStorageCenter cipStorageCenter = getCIPStorage(ContextSingleton.getInstance(), channel);
        if (cipStorageCenter != null) {
            // A key that is not stored yields the default "", while a null key yields null.
            value = cipStorageCenter.getObject(key, new JsonStringCIPSerializer(), StorageEntry.FILES, "");
        }
        return value;
    }

    public static void saveBigDataJsonString(String key, String value, String channel) {
        // A null key or null value is ignored, so this method cannot clear an entry.
        if (key != null && value != null) {
            CIPStorageCenter cipStorageCenter = getCIPStorage(ContextSingleton.getInstance(), channel);
            if (cipStorageCenter != null) {
                cipStorageCenter.setObject(key, value, new JsonStringCIPSerializer(), StorageEntry.FILES);
            }
        }
    }

    // 第二个参数是模块名。尽量保证不要重复。
    public static CIPStorageCenter getCIPStorage(Context context, String channel) {
        CIPStorageCenter storage = null;
        // With a null context the method returns null, and both accessors check for that.
        if (context != null) {
            storage = CIPStorageCenter.instance(context, channel, 2);
        }
        return storage;
    }
}
