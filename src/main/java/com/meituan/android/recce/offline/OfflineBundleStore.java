/*
 * Maps a bundle id and version to a directory under the app's files dir, and treats a version as
 * present only when that directory holds a regular file named by BUNDLE_FILE. contains and load
 * answer for one named version. latestVersion scans every version directory of a bundle and keeps
 * the highest usable one by the dotted comparison in compare. Nothing is cached; every call goes
 * to the file system.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 离线包的本地目录：<files>/recce/offline/<bundleId>/<version>/，目录里有 bundle 文件时该版本可用。
 */
public final class OfflineBundleStore {
    public static final String BUNDLE_FILE = "index.bundle";

    private OfflineBundleStore() {
    }

    public static File root(Context context) {
        return new File(context.getFilesDir(), "recce/offline");
    }

    public static File dir(Context context, String bundleId, String version) {
        return new File(new File(root(context), bundleId), version);
    }

    public static boolean contains(Context context, String bundleId, String version) {
        // An empty id or version returns false before any path is built, so dir never gets an
        // empty path segment from here.
        if (context == null || TextUtils.isEmpty(bundleId) || TextUtils.isEmpty(version)) {
            return false;
        }
        return new File(dir(context, bundleId, version), BUNDLE_FILE).isFile();
    }

    public static OfflineResource load(Context context, String bundleId, String version) {
        // The directory is built again only after contains has found the bundle file, so null
        // means no usable bundle file for that version.
        return contains(context, bundleId, version)
                ? new OfflineResource(bundleId, version, dir(context, bundleId, version)) : null;
    }

    /** 该 bundle 本地最新的可用版本，没有时为 null */
    public static String latestVersion(Context context, String bundleId) {
        if (context == null || TextUtils.isEmpty(bundleId)) {
            return null;
        }
        // listFiles gives null when the bundle directory is missing or unreadable, which leads to
        // a null result rather than an exception.
        File[] versions = new File(root(context), bundleId).listFiles();
        String latest = null;
        if (versions != null) {
            for (File version : versions) {
                // A version directory without the bundle file is skipped even when its name
                // compares higher.
                if (new File(version, BUNDLE_FILE).isFile()
                        && (latest == null || compare(version.getName(), latest) > 0)) {
                    latest = version.getName();
                }
            }
        }
        return latest;
    }

    /**
     * Compares dotted versions part by part, padding the shorter one with "0": "1.2" against
     * "1.2.0" gives 0, and "1.10" against "1.9" is positive because 10 > 9 numerically.
     */
    static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                // If either part is not a long, the two parts are compared as strings, so "1.a"
                // against "1.b" is negative.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
