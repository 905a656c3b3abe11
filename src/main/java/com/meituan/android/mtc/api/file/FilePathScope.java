/*
 * Decides whether a path lies inside a scope directory: empty paths fail, network URLs pass
 * outright, and any other path is canonicalised and walked up parent by parent until the scope is
 * met or the root is passed.
 */
package com.meituan.android.mtc.api.file;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.android.mtc.log.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * <p>
 * 文件系统作用域管理类
 * </p>
 */

public final class FilePathScope {

    public static boolean isPathInScope(String path, File scope) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (URLUtil.isNetworkUrl(path)) {//网络URL
            return true;
        }
        try {
            // Canonical forms resolve .. segments and symlinks, so with scope /s the path /s/../x
            // becomes /x, climbs to a null parent and fails.
            final File pathFile = new File(path).getCanonicalFile();
            final File scopeFile = scope.getCanonicalFile();
            return isSameOrAncestor(pathFile, scopeFile);
        } catch (IOException e) {
            LogUtils.logWarning("FileScope", "exception is " + e);
        }
        return false;
    }

    private static boolean isSameOrAncestor(File file, File topLevel) {
        if (file == null) {
            return false;
        }

        if (topLevel.equals(file)) {
            return true;
        }

        if (topLevel.equals(file.getParentFile())) {
            return true;
        }

        return isSameOrAncestor(file.getParentFile(), topLevel);
    }

}
