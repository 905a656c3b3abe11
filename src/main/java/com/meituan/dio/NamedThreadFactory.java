package com.meituan.dio;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Dio archive checks on raw streams.
 */
public final class NamedThreadFactory {

    private NamedThreadFactory() {
    }

    /**
     * Whether the stream holds a dio archive itself: a zip whose first entry is not a ".dio" file
     * (a zip wrapping a .dio archive is not one). The stream is read and closed.
     */
    public static boolean isDioZip(InputStream in) {
        if (in == null) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry first = zip.getNextEntry();
            return first != null && !first.getName().endsWith(".dio");
        } catch (IOException e) {
            return false;
        }
    }
}
