/*
 * Decides whether a path or file lies inside an allowed directory. Both sides are canonicalized,
 * and then the candidate's parent chain is walked up until it meets the directory or runs out. The
 * tryAccessFile overloads do the walking, while the public accessFile and accessFileAppDir
 * variants first let network URLs through and, in some overloads, shared-channel paths, then
 * canonicalize. accessFileAppDir tries the container's mini-app, usr and tmp directories in turn,
 * and a failure to canonicalize counts as no access.
 */
package com.meituan.msi.util.file;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.dio.easy.DioFile;
import com.meituan.msi.provider.ContainerFileProvider;

import java.io.File;
import java.io.IOException;

/**
 * 作为file处理api的工具类
 */
public class FileScope {

    /**
     * 判断文件/目录 transferredFile 是否在 dir 目录下
     * 详细见 tryAccessFile
     */
    public static boolean accessFile(File transferredFile, File dir) {
        if (transferredFile == null) {
            return false;
        }
        try {
            // Canonicalizing first resolves "..", "." and symbolic links; otherwise "dir/../x"
            // would have dir among its literal parents and would pass.
            return tryAccessFile(transferredFile.getCanonicalFile(), dir.getCanonicalFile());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean accessFileAppDir(File transferredFile, ContainerFileProvider containerFileProvider) {
        if (transferredFile == null) {
            return false;
        }
        // Accepts the file if it lies under any of the three container roots, tried in the order
        // mini-app, usr, tmp; any exception from the provider or from canonicalization gives
        // false.
        try {
            File miniAppDir = containerFileProvider.getMiniAppDir();
            if (tryAccessFile(transferredFile.getCanonicalFile(), miniAppDir.getCanonicalFile())) {
                return true;
            }
            // /usr
            if (tryAccessFile(transferredFile.getCanonicalFile(), new File(containerFileProvider.getUsrDir()).getCanonicalFile())) {
                return true;
            }
            // /tmp
            if (tryAccessFile(transferredFile.getCanonicalFile(), new File(containerFileProvider.getTmpDir()).getCanonicalFile())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 遍历路径，判断transferredFile是不是dir下面的文件或者目录, 即 transferredFile 这个路径不能绕过dir到系统目录上
     */
    private static boolean tryAccessFile(File transferredFile, File dir) {
        // Climbs one parent per call and succeeds when a level equals dir; it fails once
        // getParentFile returns null above the root. For /a/b/c with dir /a it checks /a/b/c, then
        // /a/b, then /a and returns true. Both arguments must already be canonical, since
        // File.equals compares path strings.
        if (transferredFile == null) {
            return false;
        }
        if (dir.equals(transferredFile)) {
            return true;
        }
        return tryAccessFile(transferredFile.getParentFile(), dir);
    }

    /**
     * 判断path路径是不是在file目录下
     */
    public static boolean accessFile(String path, File file) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Network URLs such as http or https skip the directory check and are allowed.
        if (URLUtil.isNetworkUrl(path)) {
            return true;
        }
        try {
            return tryAccessFile(new File(path).getCanonicalFile(), file.getCanonicalFile());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean tryAccessFile(DioFile transferredFile, File dir) {
        // Each level is compared by canonicalizing its backing File, so canonical paths are
        // recomputed at every step. An empty path string ends the walk with false, and so does an
        // IOException at any level.
        if (transferredFile == null) {
            return false;
        }
        if (TextUtils.equals(transferredFile.getPath(), "")) {
            return false;
        }
        try {
            if (dir.getCanonicalFile().equals(transferredFile.getFile().getCanonicalFile())) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return tryAccessFile(transferredFile.getParentFile(), dir);
    }

    /**
     * 判断path傳入的路徑是不是应用的usr、tmp等目录下的文件或者目录
     */
    public static boolean accessFileAppDir(String path, ContainerFileProvider containerFileProvider) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // 判断是不是http或者https等网络资源
        if (URLUtil.isNetworkUrl(path)) {
            return true;
        }
        if (SharedChannelUtils.isSharedChannelPath(path)) {
            return true;
        }
        if (containerFileProvider.canRead(path)) {
            return true;
        }

        try {
            return accessFileAppDir(new File(path).getCanonicalFile(), containerFileProvider);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean accessFile(String path, String dir) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (URLUtil.isNetworkUrl(path)) {
            return true;
        }
        // Unlike accessFile(String, File), this overload also admits shared-channel paths, and it
        // returns false on IOException without logging.
        if (SharedChannelUtils.isSharedChannelPath(path)) {
            return true;
        }
        try {
            return tryAccessFile(new File(path).getCanonicalFile(), new File(dir).getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean accessFile(DioFile file, File dir) {
        // A null DioFile is refused before the parent walk.
        if (file == null) {
            return false;
        }
        return tryAccessFile(file, dir);
    }
}
