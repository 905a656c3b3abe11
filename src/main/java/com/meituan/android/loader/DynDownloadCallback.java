package com.meituan.android.loader;

/**
 * The end of a {@link DynLoader#toggleDownload} request.
 */
public interface DynDownloadCallback {
    void onDynDownloadSuccess();

    void onDynDownloadFailure();
}
