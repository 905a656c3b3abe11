package com.meituan.android.mrn.update;

/**
 * Why a bundle is downloaded: for a page being opened, ahead of time, or by a background update.
 */
public enum BundleDownloadType {
    LOAD_PAGE,
    PRE_DOWNLOAD,
    BACKGROUND_UPDATE
}
