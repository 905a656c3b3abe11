package com.dianping.networklog.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * File reading and writing shared by the upload tasks and Logan's info.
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

    public static String readText(File file) {
        return readFile(file);
    }

    /** Writes the text (UTF-8), replacing the file; false when it cannot. */
    public static boolean writeText(File file, String text) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Files.write(file.toPath(), text.getBytes(Charset.forName("UTF-8")));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
