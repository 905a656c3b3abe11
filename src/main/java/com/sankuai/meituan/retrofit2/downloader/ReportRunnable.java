package com.sankuai.meituan.retrofit2.downloader;

/**
 * Reports a finished download task on the downloader's pool.
 */
final class ReportRunnable implements Runnable {
    private final DownloadTask task;
    private final boolean success;

    ReportRunnable(DownloadTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        DownloadTask.reportStatus(task, success, "task");
    }
}
