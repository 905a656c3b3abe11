/*
 * Writes a string to a file as UTF-8 bytes, first creating any missing parent directories, and
 * reports success as a boolean instead of throwing.
 */
package com.sankuai.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JarvisReporter {
    /**
     * Writes text to file, appended or replacing it; false when it cannot be written.
     */
    public static boolean writeToFile(File file, String text, boolean append) {
        if (file == null || text == null) {
            return false;
        }
        File parent = file.getParentFile();
        // If the directories cannot be made, opening the stream below throws an IOException and
        // the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
