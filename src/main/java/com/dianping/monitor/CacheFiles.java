package com.dianping.monitor;

import java.io.File;

import dianping.com.nvlinker.AppContextHolder;

/**
 * Files in the app's cache dir by name (folders in the name are made); null before the app context
 * is known.
 */
public final class CacheFiles {

    private CacheFiles() {
    }

    public static File getFile(String name) {
        if (AppContextHolder.getContext() == null) {
            return null;
        }
        File file = new File(AppContextHolder.getContext().getCacheDir(), name);
        file.getParentFile().mkdirs();
        return file;
    }
}
