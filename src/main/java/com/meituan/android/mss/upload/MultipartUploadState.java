package com.meituan.android.mss.upload;

import com.meituan.android.mss.Callback;
import com.sankuai.meituan.retrofit2.Call;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One multipart upload in progress: the object, its file, the calls still running (so that a
 * cancel can stop them) and its status (3 done, 4 failed, 5 cancelled).
 */
final class MultipartUploadState {
    final String bucket;
    final String key;
    final String filePath;
    final InputStream inputStream;
    Callback initCallback;
    long startTime;
    long fileLength;
    volatile int status;
    final List<Call> partCalls = new CopyOnWriteArrayList<>();
    volatile Call completeCall;

    MultipartUploadState(String bucket, String key, String filePath, InputStream inputStream, Callback initCallback) {
        this.bucket = bucket;
        this.key = key;
        this.filePath = filePath;
        this.inputStream = inputStream;
        this.initCallback = initCallback;
    }
}
