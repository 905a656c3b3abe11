package com.dianping.monitor;

import java.io.File;

import dianping.com.nvlinker.AppContextHolder;

/**
 * Files in the app's cache dir by name; null before the app context is known.
 */
public final class CacheFiles {

    private CacheFiles() {
    }

    public static File getFile(String name) {
        return AppContextHolder.getContext() == null ? null : new File(AppContextHolder.getContext().getCacheDir(), name);
    }
}
