package com.meituan.android.mrn.update;

/**
 * Why a bundle install failed.
 */
public enum BundleInstallFailError {
    DOWNLOAD_FAILED,
    MD5_MISMATCH,
    UNZIP_FAILED,
    INVALID_META,
    DEPENDENCY_FAILED,
    UNKNOWN
}
