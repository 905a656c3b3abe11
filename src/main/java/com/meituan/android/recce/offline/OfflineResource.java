/*
 * Immutable holder of a bundle id, a version and a directory, as built by the store and its
 * callers; getPath gives the directory's absolute path.
 */
package com.meituan.android.recce.offline;

import java.io.File;

/**
 * 本地的一份离线资源：bundle 名、版本与所在目录
 */
public class OfflineResource {
    protected final String bundleId;
    protected final String version;
    protected final File dir;

    public OfflineResource(String bundleId, String version, File dir) {
        this.bundleId = bundleId;
        this.version = version;
        this.dir = dir;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getVersion() {
        return version;
    }

    public File getDir() {
        return dir;
    }

    public String getPath() {
        // Throws NullPointerException if the resource was built with a null directory.
        return dir.getAbsolutePath();
    }
}
