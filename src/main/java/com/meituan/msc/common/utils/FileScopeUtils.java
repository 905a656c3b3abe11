/*
 * Decides whether a file or URL lies under a given directory by walking up its parent links.
 */
package com.meituan.msc.common.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.File;
import java.io.IOException;

/**
 * File Scope Utils
 */

public final class FileScopeUtils {
    /**
     * An empty path is never in scope. Otherwise the local file matches if it equals checkDir or
     * sits anywhere beneath it, compared as plain paths without canonicalising. A null local file
     * is logged and rejected.
     */
    public static boolean isFileInScope(DioFile dioFile, File checkDir) {
        final String key = dioFile.getPath();
        if (!TextUtils.equals(key, "")) {
            File localFile = dioFile.getLocalFile();
            if (checkDir.equals(localFile)) {
                return true;
            }
            if (localFile != null) {
                File parentFile = localFile.getParentFile();
                if (isAncestorDir(localFile, checkDir)) {
                    return true;
                }
            } else {
                MSCLogger.info("FileScope", "localFile of DioFile is null: " + dioFile.getPath());
            }
        }
        return false;
    }

    public static boolean isUrlOrFileInScope(String url, File checkDir) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Network URLs are accepted outright. Local paths are canonicalised first, so .. segments
        // and symlinks resolve before comparing, and an I/O error means false.
        if (URLUtil.isNetworkUrl(url)) {
            return true;
        }
        try {
            return isAncestorDir(new File(url).getCanonicalFile(), checkDir.getCanonicalFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Accepts strict descendants only: for /a/b/c.js and /a, the parent /a/b fails, then its
     * parent /a matches; reaching a null parent ends the walk with false.
     */
    private static boolean isAncestorDir(File parent, File checkDir) {
        if (parent == null) {
            return false;
        } else if (checkDir.equals(parent.getParentFile())) {
            return true;
        } else {
            return isAncestorDir(parent.getParentFile(), checkDir);
        }
    }
}
