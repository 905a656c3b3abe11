package com.meituan.android.mtc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a file when the source is a readable file and the target's directory exists.
 */
public final class FileCopier {

    private FileCopier() {
    }

    public static boolean copyIfAllowed(String srcPath, String targetPath) {
        File src = new File(srcPath);
        File target = new File(targetPath);
        if (!src.isFile() || !src.canRead() || target.isDirectory()
                || target.getParentFile() == null || !target.getParentFile().isDirectory()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src)) {
            return FileUtils.copyToFile(in, target);
        } catch (IOException e) {
            return false;
        }
    }
}
