/*
 * Holds the state of one download. Its identity comes from the request at construction. Its
 * status, lengths, error and timing fields are then updated by the manager and tasks as the
 * download goes on.
 */
package com.sankuai.meituan.retrofit2.downloader;

import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.io.File;

/**
 * 下载详情
 */
public final class DownloadInfo {
    final DownloadRequest request;
    public final int id;
    public final String url;
    public final File file;
    /**
     * The manager sets 1 when a task is about to run and 6 when the file already exists.
     */
    public int status;
    /**
     * Set to the existing file's size when the download is skipped.
     */
    public long totalLength;
    /**
     * 已经下载的内容长度
     */
    public long downloadedLength;
    public DownloadException error;
    /**
     * The constructor leaves this null, yet DownloadManagerImpl writes into it, so it must be set
     * before the info reaches the manager.
     */
    DownloadRecord record;

    /**
     * 构造方法
     *
     * @param request 下载请求
     */
    public DownloadInfo(DownloadRequest request) {
        this.request = request;
        this.id = request.getId();
        this.url = request.getUrl();
        this.file = request.getFile();
    }

    @Override
    public final String toString() {
        return "DownloadInfo{" +
                "request=" + request +
                ", id=" + id +
                ", url='" + url + '\'' +
                ", file=" + file +
                ", status=" + status +
                ", totalLength=" + totalLength +
                ", downloadedLength=" + downloadedLength +
                ", error=" + error +
                ", downloadRecord=" + record +
                '}';
    }

    /**
     * 下载时长记录
     */
    static final class DownloadRecord {
        /**
         * -1 marks a time that has not been recorded yet.
         */
        public long enqueuedTime = -1;
        public long startTime = -1;
        public long downloadTime = -1;
        public long elapsedTime = -1;

        @Override
        public final String toString() {
            return "DownloadRecord{" +
                    "enqueuedTime=" + enqueuedTime +
                    ", startTime=" + startTime +
                    ", downloadTime=" + downloadTime +
                    ", elapsedTime=" + elapsedTime +
                    '}';
        }
    }
}
