/*
 * Gives each source constant a fixed string label that getDownloadType returns; for example,
 * DOWNLOAD_REMOTE yields "remote".
 */
package com.meituan.android.mrn.update;

public enum BundleSourceType {
    DOWNLOAD_TAG_HOMEPAGE("tag-homepage"),
    DOWNLOAD_TAG_OTHER("tag-otherTag"),
    DOWNLOAD_REMOTE("remote"),
    DOWNLOAD_ASYNC_UPDATE("asyncUpdate"),
    DOWNLOAD_DEFAULT("default"),
    DOWNLOAD_LOCAL("local"),
    DOWNLOAD_PRESET("preset"),
    DOWNLOAD_OTHER("other");

    String type;

    BundleSourceType(String type) {
        this.type = type;
    }

    public String getDownloadType() {
        return type;
    }
}
