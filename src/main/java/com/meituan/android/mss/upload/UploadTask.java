/*
 * State for one simple upload, shared by SimpleUploadManager, its listener and the main-thread
 * notifiers. Task key, bucket, key, path and callback are fixed at construction; fileLength,
 * startTime and status change as the upload runs, and call, once set, lets a cancel stop the
 * request.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.Callback;
import com.sankuai.meituan.retrofit2.Call;

import java.util.HashMap;

public final class UploadTask  {
    protected String taskKey;
    protected String bucket;
    protected String key;
    /**
     * createTime is set when the request is accepted and startTime when the transfer begins;
     * metrics treat 0 as not set.
     */
    protected volatile long createTime;
    protected volatile long startTime;
    protected String localPath;
    protected Callback callback;
    protected long fileLength;
    public UploadRequest request;
    /**
     * Status codes: 0 new, 1 waiting, 2 running, 3 succeeded, 4 failed, 5 cancelled.
     */
    protected int status;
    public Call call;
    public HashMap<String, String> headers = new HashMap<>();

    public UploadTask(UploadRequest request, String taskKey, String localPath, Callback callback) {
        this.request = request;
        this.bucket = request.bucket;
        this.key = request.key;
        this.taskKey = taskKey;
        this.localPath = localPath;
        this.callback = callback;
        status = 0;
    }
    public final String getBucket() {
        return this.bucket;
    }

    public final long getFileLength() {
        return this.fileLength;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    public final Callback getCallback() {
        return this.callback;
    }

    public final String getKey() {
        return this.key;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
