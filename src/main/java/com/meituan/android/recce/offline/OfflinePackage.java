/*
 * Offline resource for a bundle's newest local version; the getVersion that takes a context
 * ignores it and returns the stored version.
 */
package com.meituan.android.recce.offline;

import java.io.File;

import android.content.Context;

/**
 * 一个离线包（该 bundle 本地最新的版本）
 */
public class OfflinePackage extends OfflineResource {
    public OfflinePackage(String bundleId, String version, File dir) {
        super(bundleId, version, dir);
    }

    public String getVersion(Context context) {
        return getVersion();
    }
}
