/*
 * Callbacks for one package download, called on the download thread.
 */
package com.meituan.android.upgrade;

/**
 * Progress of an update package download.
 */
public interface UpgradeDownloadListener {

    void onStart(long downloadId);

    /**
     * When the server sends no length, max equals progress.
     */
    void onProgress(long progress, long max);

    void onComplete(String savePath, long downloadId);

    void onFail(DownloadException exception);

    /**
     * A failed download.
     */
    class DownloadException extends Exception {

        public DownloadException(String message) {
            super(message);
        }

        public DownloadException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
