package com.meituan.dio.utils;

import java.io.File;

/**
 * File helpers for dio bundle directories.
 */
public final class DioFileHelper {

    private DioFileHelper() {
    }

    /** Makes sure the directory exists (creating it and its parents); returns whether it does. */
    public static boolean prepareFile(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }
}
