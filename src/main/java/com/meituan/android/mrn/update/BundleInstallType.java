package com.meituan.android.mrn.update;

/**
 * How a bundle came to be installed.
 */
public enum BundleInstallType {
    DOWNLOAD,
    PRESET,
    LOCAL_FILE,
    DEBUG
}
