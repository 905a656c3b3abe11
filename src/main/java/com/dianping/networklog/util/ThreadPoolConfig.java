package com.dianping.networklog.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * File reading shared by the upload tasks.
 */
public final class ThreadPoolConfig {

    private ThreadPoolConfig() {
    }

    /** The file's text (UTF-8), or "" when it cannot be read. */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8"));
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
