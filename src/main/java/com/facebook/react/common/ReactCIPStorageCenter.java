/*
 * Wraps one CIPStorageCenter namespace, CIP_DEFAULT, so that React-side code can get cache
 * directories and string values from it without repeating the namespace. MRNDevInternalSettings
 * takes the same instance through getRNCIPStorageCenter.
 */
package com.facebook.react.common;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;

import java.io.File;

public class ReactCIPStorageCenter {

    public static final String CIP_DEFAULT = "rn_default";
    @Deprecated
    public static final String KEY_SERVER_HOST = "debug_http_host";

    /**
     * Asks the storage center for a cache directory path under CIP_DEFAULT and creates it on disk.
     * A null path is returned unchanged, so callers must check for null.
     */
    public static File getCacheDir(Context context) {
        File cacheDir = CIPStorageCenter.requestFilePath(context , CIP_DEFAULT , "cache", StorageEntry.DIR_TYPE);
        if (cacheDir != null) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getExternalCacheDir(Context context) {
        File cacheDir = CIPStorageCenter.requestExternalFilePath(context , CIP_DEFAULT , "cache", StorageEntry.DIR_TYPE);
        if (cacheDir != null) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static String getString(Context context ,String key ,String defaultValue) {
        // A null context or an empty key short-circuits to defaultValue here. setString ignores
        // such calls and writes nothing.
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return getRNCIPStorageCenter(context).getString(key ,defaultValue);
    }


    public static void setString(Context context,String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        getRNCIPStorageCenter(context).setString(key, value);
    }


    public static CIPStorageCenter getRNCIPStorageCenter(Context context) {
        return CIPStorageCenter.instance(context, CIP_DEFAULT);
    }
}
