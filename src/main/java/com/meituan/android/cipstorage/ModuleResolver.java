/*
 * Maps a module name to a directory name: the name is lowercased, mapped from known aliases to a
 * canonical form, then looked up in pathCache. On a miss the result is "default", except that
 * "MGC" on Android O or later first tries AccessTracker.getCacheConfigKey.
 */
package com.meituan.android.cipstorage;

import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Objects;

/**
 * 输入模块名，获取模块对应的目录名
 */

public final class ModuleResolver {
    private static final ConcurrentHashMap pathCache;
    private static final ConcurrentHashMap dirCache;
    private static final ConcurrentHashMap nameCache;

    private static String normalize(Object key) {
        // String.valueOf turns a null name into "null" instead of throwing. Names match
        // case-insensitively: "Game" lowercases to "game" and returns "MGC", while an unknown
        // "Foo" comes back as "foo".
        String obj = String.valueOf(key).toLowerCase();
        Objects.requireNonNull(obj);
        switch(obj) {
            case "titansx":
            case "4":
            case "knb":
                obj = "KNB";
                return obj;
            case "mscsdk":
            case "3":
            case "msc":
                obj = "MSC";
                return obj;
            case "1":
            case "mrn":
                obj = "MRN";
                return obj;
            case "2":
            case "mmp":
                obj = "MMP";
                return obj;
            case "5":
            case "mgc":
            case "game":
                obj = "MGC";
                return obj;
            case "6":
            case "mach":
                obj = "MACH";
                return obj;
            default:
                return obj;
        }
    }

    public static String getDirectory(String moduleName) {
        String name = normalize(moduleName);
        String result = (String)pathCache.get(name);
        if (TextUtils.isEmpty(result)) {
            CIPSStrategy.isCleanEnabled();

            // Only the MGC module on API 26 or newer gets a fallback from AccessTracker; an empty
            // key there still falls through to "default".
            if ("MGC".equals(name) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = AccessTracker.getCacheConfigKey();
                if(!TextUtils.isEmpty(result)){
                    return result;
                }
            }
            return "default";
        } else {
            return result;
        }
    }

    static {
        pathCache = new ConcurrentHashMap<>();
        dirCache = new ConcurrentHashMap<>();
        nameCache = new ConcurrentHashMap<>();
    }
}
