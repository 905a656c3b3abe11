package com.meituan.android.mss.msi.upload;

import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.upload.UploadRequest;

import java.io.File;

/**
 * One upload the MSI API queued: its task id, file and object name, how it is uploaded, the
 * storage client and bucket, the listener that answers the caller, and the request while it runs
 * (for an abort).
 */
public final class UploadTask {

    /** How a file is uploaded; a multipart upload carries its part size (MB). */
    public enum UploadType {
        SAMPLE("simple"),
        MULTIPART("multipart");

        public final String typeName;
        public int partSize;

        UploadType(String typeName) {
            this.typeName = typeName;
        }
    }

    /** Answers the caller of one upload task. */
    public interface UploadListener {
        void onProgress(long progress, long max);

        void onSuccess(UploadFileToMssResponse success);

        void onFail(int code, String info);
    }

    private final String taskId;
    private final File file;
    private final String name;
    private final UploadType uploadType;
    private final boolean resumeDataEnable;
    private String bucket;
    private MssClient client;
    private UploadListener listener;
    private UploadRequest request;

    public UploadTask(String taskId, File file, String name, UploadType uploadType, boolean resumeDataEnable) {
        this.taskId = taskId;
        this.file = file;
        this.name = name;
        this.uploadType = uploadType;
        this.resumeDataEnable = resumeDataEnable;
    }

    public String getTaskId() {
        return taskId;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public MssClient getClient() {
        return client;
    }

    public void setClient(MssClient client) {
        this.client = client;
    }

    public UploadListener getListener() {
        return listener;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public UploadRequest getRequest() {
        return request;
    }

    public void setRequest(UploadRequest request) {
        this.request = request;
    }
}
