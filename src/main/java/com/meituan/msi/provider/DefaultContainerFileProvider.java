package com.meituan.msi.provider;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.util.file.StorageUtil;

import java.io.File;
import java.io.IOException;

public class DefaultContainerFileProvider implements ContainerFileProvider {

    /**
     * The store directory sits under the mini-app root, so this call creates the root as well as
     * "store" when either is missing.
     */
    private String getStoreDir() {
        File appRoot = new File(getMiniAppDir() + File.separator + "store");
        if (!appRoot.exists() || !appRoot.isDirectory()) {
            appRoot.mkdirs();
        }
        return appRoot.getAbsolutePath() + File.separator;
    }

    @Override
    public boolean canRead(String path) {
        return false;
    }

    @Override
    public boolean canWrite(String path) {
        return false;
    }

    @Override
    public String getContainerTmpFile(String path) {
        return "msifile://" + path;
    }

    @Override
    public File getMiniAppDir() {
        // Called on every lookup, so the directory is re-created if it was deleted between calls.
        File tmpDir = new File(StorageUtil.getHeraPath(ApiPortalGlobalEnv.getContext()));
        if (!tmpDir.exists() || !tmpDir.isDirectory()) {
            tmpDir.mkdirs();
        }
        return tmpDir;
    }

    @Override
    public String getRealPath(String path) {
        // Null or empty input resolves to null, which DefaultPathTypeProvider reports as UNKNOWN.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (URLUtil.isNetworkUrl(path)) {
            return path;
        }
        // Drops the five characters of "file:" and keeps the rest unchecked, e.g.
        // "file:/sdcard/a.txt" becomes "/sdcard/a.txt".
        if (path.startsWith("file:")) {
            return path.substring(5);
        }
        // Any other scheme-less path is accepted only when absolute; relative paths resolve to
        // null.
        if (!path.startsWith("msifile://")) {
            if (new File(path).isAbsolute()) {
                return path;
            }
            return null;
        }
        String mainPath = path.substring(10);
        if (TextUtils.isEmpty(mainPath)) {
            return null;
        }
        int firstSlashIndex = mainPath.indexOf('/');
        String dirName = firstSlashIndex < 0 ? mainPath : mainPath.substring(0, firstSlashIndex);
        String sufPath = firstSlashIndex < 0 ? "" : mainPath.substring(firstSlashIndex + 1);
        if (dirName.equals("store")) {
            return resolveInside(getStoreDir(), sufPath);
        }
        if (dirName.equals("usr")) {
            return resolveInside(getUsrDir(), sufPath);
        }
        if (dirName.equals("temp")) {
            return resolveInside(getTmpDir(), sufPath);
        }

        if (mainPath.startsWith("store_")) {
            return resolveInside(getStoreDir(), mainPath);
        }
        if (mainPath.startsWith("tmp_")) {
            return resolveInside(getTmpDir(), mainPath);
        }
        return resolveInside(getTmpDir(), mainPath);
    }

    /**
     * baseDir must end with a separator because the parts are joined by plain concatenation. Both
     * sides are canonicalized so "../" cannot escape, e.g. base "/d/usr/" with "../x" gives
     * "/d/x", which is outside "/d/usr", so the result is null. On success the joined,
     * non-canonical string is returned; an IOException also gives null.
     */
    public static String resolveInside(String baseDir, String relativePath) {
        String resolved = baseDir + relativePath;
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(resolved).getCanonicalPath();
            if (target.equals(base) || target.startsWith(base + File.separator)) {
                return resolved;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    @Override
    public String getTempFileName(String path, int type) {
        // Type 0 prepends "tmp_", e.g. "a.png" becomes "tmp_a.png", which getRealPath later places
        // in the temp directory. Any other type leaves the name unchanged.
        return type == ADD_TMP_FOR_NAME ? "tmp_" + path : path;
    }

    @Override
    public String getTmpDir() {
        File tmpDir = StorageUtil.getMiniAppTempDir(ApiPortalGlobalEnv.getContext());
        if (!tmpDir.exists() || !tmpDir.isDirectory()) {
            tmpDir.mkdirs();
        }
        return tmpDir.getAbsolutePath() + File.separator;
    }

    @Override
    public String getUsrDir() {
        // The usr directory is built from the same root path as getMiniAppDir, but does not go
        // through it.
        File appRoot = new File(StorageUtil.getHeraPath(ApiPortalGlobalEnv.getContext()) + File.separator + "usr");
        if (!appRoot.exists() || !appRoot.isDirectory()) {
            appRoot.mkdirs();
        }
        return appRoot.getAbsolutePath() + File.separator;
    }

    @Override
    public String read(String realPath, String encoding) {
        return null;
    }

    @Override
    public void write(String realPath, String data) {

    }
}
