package com.dianping.networklog.util;

import java.io.File;

/**
 * File and clock helpers of Logan.
 */
public final class LogFileUtils {

    private LogFileUtils() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The file's size, 0 when it does not exist. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
