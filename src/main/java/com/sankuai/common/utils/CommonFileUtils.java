/*
 * Copies or moves a file by path, creating the destination's parent folders first, and reports the
 * outcome as a boolean instead of throwing.
 */
package com.sankuai.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonFileUtils {
    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dest = new File(to);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks; read returns -1 at end of file, and n is the number of bytes
            // actually filled, so only those are written.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every path, success or failure.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Renames the file, or copies and deletes it when a rename is not possible.
     */
    public static boolean moveFile(String from, String to) {
        File src = new File(from);
        File dest = new File(to);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        if (src.renameTo(dest)) {
            return true;
        }
        // When the rename fails (for example across file systems), the file is copied and the
        // source deleted; true only if both succeed, so a failed delete returns false and leaves
        // two copies.
        return copyFile(from, to) && src.delete();
    }
}
