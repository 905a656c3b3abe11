/*
 * Measures a SharedPreferences file on disk by building its path under the app data directory,
 * without loading the preferences.
 */
package com.meituan.msc.common.utils;

import android.content.Context;

import java.io.File;

/**
 * SharedPreferences 文件的大小
 */
public final class PrefsSizeUtils {
    private PrefsSizeUtils() {
    }

    /** 名为 name 的 SharedPreferences 文件字节数，不存在时为 0 */
    public static long getSharedPrefsSize(Context context, String name) {
        if (context == null || name == null) {
            return 0;
        }
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        // For the name "msc_env" this is <dataDir>/shared_prefs/msc_env.xml; a missing file, or a
        // directory at that path, gives 0.
        File file = new File(dir, name + ".xml");
        return file.isFile() ? file.length() : 0;
    }
}
