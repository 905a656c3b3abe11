package com.sankuai.common.utils;

import java.io.File;

public class FileUtils {
    /**
     * Deletes the file, or the directory with its content; true when nothing is left.
     */
    public static boolean deleteFile(String path) {
        return path == null || delete(new File(path));
    }

    static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }
}
