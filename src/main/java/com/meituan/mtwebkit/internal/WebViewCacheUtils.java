package com.meituan.mtwebkit.internal;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The downloaded web core versions in the app's "mtwebview" directory, one directory a version.
 */
public final class WebViewCacheUtils {

    private WebViewCacheUtils() {
    }

    private static File root() {
        return MTWebViewUtils.getContext().getDir("mtwebview", Context.MODE_PRIVATE);
    }

    /** The cached version names, or null when there is no cache directory listing. */
    public static Set<String> getCachedVersions() {
        File[] dirs = root().listFiles();
        if (dirs == null) {
            return null;
        }
        Set<String> versions = new HashSet<>();
        for (File dir : dirs) {
            if (dir.isDirectory()) {
                versions.add(dir.getName());
            }
        }
        return versions;
    }

    public static File getVersionDir(String version) {
        return new File(root(), version);
    }
}
