/*
 * Small stream helpers. closeQuietly closes anything closable and ignores IOException, and
 * copyToFile uses it to release both streams after copying an input stream into a file.
 */
package com.meituan.android.mrn.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {


    private IOUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns false on null arguments or any copy error, and a partly written file may then
     * remain; an existing file at destination is deleted first.
     */
    public static boolean copyToFile(InputStream inputStream, File destination) {
        if (inputStream == null || destination == null) {
            return false;
        }
        if (!destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }
        if (destination.exists()) {
            destination.delete();
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(inputStream);
            bos = new BufferedOutputStream(new FileOutputStream(destination));
            // Copies in 4096-byte chunks, flushing after each write.
            byte[] buf = new byte[4096];
            int len = 0;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
                bos.flush();
            }
        } catch (Exception e) {
            return false;
        } finally {
            // Closing the buffered wrapper also closes the caller's inputStream, so the caller
            // cannot reuse it afterwards.
            IOUtil.closeQuietly(bis);
            IOUtil.closeQuietly(bos);
        }
        return true;
    }
}
