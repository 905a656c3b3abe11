/*
 * Runnable that, when run, passes its task, resume flag and fixed tag to
 * DownloadTask.reportStatus.
 */
package com.sankuai.meituan.retrofit2.downloader;

/**
 * 任务异步执行类
 */
public final class DownloadTaskRunner implements Runnable {

    public final DownloadTask task;
    /**
     * Passed through unchanged to reportStatus.
     */
    public final boolean resumeFlag;
    public final String tag;

    /**
     * 构造方法
     *
     * @param task 任务
     */
    public DownloadTaskRunner(DownloadTask task, boolean resumeFlag) {
        this.task = task;
        this.resumeFlag = resumeFlag;
        // Every runner uses this same tag.
        this.tag = "RetrofitDownloader";
    }

    @Override
    public final void run() {
        DownloadTask.reportStatus(task, resumeFlag,tag);
    }
}
