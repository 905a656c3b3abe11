package com.meituan.android.mtc.utils;

import android.content.Context;

import java.io.File;

/**
 * The runtime's directories. Delivered bundles are unzipped into the bundle root (also the DD
 * resource dir); each game (api name) has a readable root with usr (writable), tmp and store.
 */
public final class PathUtils {

    private PathUtils() {
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File root(Context context) {
        return dir(context.getFilesDir(), "mtc");
    }

    public static File getBundleRootDir(Context context) {
        return dir(root(context), "bundle");
    }

    public static File getDdResourceDir(Context context) {
        return getBundleRootDir(context);
    }

    public static File getBaseLibRootDir(Context context) {
        return dir(root(context), "baselib");
    }

    public static File getFlutterAssetsDir(Context context) {
        return dir(root(context), "flutter_assets");
    }

    /** Everything a game may read: its usr, tmp and store directories. */
    public static File getReadableDir(Context context, String apiName) {
        return dir(dir(root(context), "games"), apiName == null ? "_" : apiName);
    }

    public static File getWritableDir(Context context, String apiName) {
        return dir(getReadableDir(context, apiName), "usr");
    }

    public static File getTempDir(Context context, String apiName) {
        return dir(getReadableDir(context, apiName), "tmp");
    }

    public static File getStoreDir(Context context, String apiName) {
        return dir(getReadableDir(context, apiName), "store");
    }
}
