/*
 * Runs single-request uploads: a new request starts directly while fewer than maxConcurrent (5)
 * tasks are running, otherwise it waits, and a waiting task starts each time a task finishes.
 * Tasks are keyed by a hash of storage URL, bucket and object key, so a second request for the
 * same object is dropped without a callback while the first is running or waiting. Status moves
 * through 1 waiting and 2 running to 3 succeeded, 4 failed or 5 cancelled. Success and failure
 * paths report metrics, free the slot through onTaskFinished, and post the result to the main
 * thread, as progress updates are.
 */
package com.meituan.android.mss.upload;

import android.os.Handler;
import android.os.Looper;

import com.dianping.sdk.pike.UploadErrorCodes;
import com.meituan.android.mss.Callback;
import com.meituan.android.mss.MssConstants;
import com.meituan.android.mss.ProgressCallback;
import com.meituan.android.mss.model.ClientConfig;
import com.meituan.android.mss.monitor.MssMonitor;
import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.net.UploadListener;
import com.meituan.android.mss.net.error.MssError;
import com.meituan.android.mss.net.error.MssErrorInfo;
import com.meituan.android.mss.starmanutils.HashUtils;
import com.meituan.android.mss.utils.MssLog;
import com.meituan.android.mss.utils.UrlUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.Objects;
import java.util.Set;

public final class SimpleUploadManager {
    /**
     * Shared by all managers; every notification and progress update for the caller is posted
     * here, so callbacks run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every constructor resets it to 5 for all managers.
     */
    private static int maxConcurrent = 5;
    private final ClientConfig config;
    private final MssClient client;

    /**
     * runningTasks holds started tasks until they finish or are cancelled; waitingTasks holds
     * queued tasks with status 1.
     */
    private ConcurrentHashMap<String, UploadTask> runningTasks = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, UploadTask> waitingTasks = new ConcurrentHashMap<>();

    public SimpleUploadManager(MssClient client) {
        this.client = client;
        this.config = client.config;
        maxConcurrent = 5;
    }

    /**
     * Static success path called by the upload listener. The page view is timed from createTime,
     * queue time included, while the S3 report is timed from startTime, transfer only. Example:
     * created at 1000 ms, started at 1500 ms and done at 4000 ms gives 3000 ms for the first and
     * 2500 ms for the second.
     */
    static void onUploadSuccess(SimpleUploadManager manager, UploadTask task, com.meituan.android.common.horn2.RequestResult result) {

        Objects.requireNonNull(manager);
        // 3: succeeded
        task.setStatus(3);
        manager.reportMetrics(task, 200);


        long uploadTime = System.currentTimeMillis() - task.startTime;
        if (task.startTime > 0L && uploadTime <= MssConstants.monitorMaxSeconds * 1000) {
            String replacedHost = UrlUtils.replaceIfDefault(manager.client.getHost(), task.bucket);
            MssMonitor.reportS3Upload(replacedHost, "s3_simple_upload", "200", task.fileLength, uploadTime);
        }

        // The slot is freed, and a waiting task possibly started, before the caller's success is
        // posted.
        manager.onTaskFinished(task);
        mainHandler.post(new SuccessNotifier(task, result));
    }

    /**
     * Synchronized like upload's insertion and cancelUpload, so the running count and the queue
     * change together.
     */
    private synchronized void onTaskFinished(UploadTask task) {
        MssLog.logMessage("UploadManager", "upload finish, object :" + task.getKey() + ";status:" + task.status);
        runningTasks.remove(task.getTaskKey());
        if (waitingTasks.size() <= 0) {
            return;
        }

        // Start the first task still waiting (1: waiting, 2: running)
        Set<String> waitKeys = waitingTasks.keySet();
        for (String key : waitKeys) {
            UploadTask waitingTask = waitingTasks.remove(key);
            if (waitingTask != null && waitingTask.getStatus() == 1) {
                waitingTask.setStatus(2);
                runningTasks.put(key, waitingTask);

                startUpload(waitingTask);
                break;
            }
        }
    }

    /**
     * Shared failure path for listener errors and cancels; the page-view code is -5001 for a
     * cancelled task, while the S3 report uses the error's own code text.
     */
    private void onTaskFailed(UploadTask task, MssError ex) {
        int errCode;
        // 5: cancelled, reported as -5001
        if (task.getStatus() == 5) {
            errCode = -5001;
        }else{
            errCode = UploadErrorCodes.getErrorCode(ex);
        }
        MssLog.logMessage("UploadManager", "object:" + task.getKey() + ";fail code:" + errCode);
        reportMetrics(task, errCode);

        long uploadTime = System.currentTimeMillis() - task.startTime;
        if (task.startTime > 0L && uploadTime <= MssConstants.monitorMaxSeconds * 1000) {
            String replacedHost = UrlUtils.replaceIfDefault(client.getHost(), task.bucket);
            MssMonitor.reportS3Upload(replacedHost, "s3_simple_upload", UploadErrorCodes.getErrorCodeText(ex), task.fileLength, uploadTime);
        }

      MssLog.logMessage("UploadManager", "upload fail msg: "+ex.toString());
        // Frees the slot before the failure is posted to the main thread.
        onTaskFinished(task);
        mainHandler.post(new FailureNotifier(task, ex));
    }

    /**
     * Page-view metric only; elapsed time runs from createTime, so queue time counts, and a task
     * whose createTime is 0 is not reported.
     */
    private void reportMetrics(UploadTask task, int errorCode) {
        if (task == null) {
            return;
        }
        int elapsed = (int) (System.currentTimeMillis() - task.createTime);
        if (task.createTime > 0L && elapsed <= MssConstants.monitorMaxSeconds * 1000) {
            int fileSize = (int) task.getFileLength();
            MssMonitor.reportPageView("s3_simple_upload", errorCode, fileSize, elapsed);
        }

    }

    /**
     * Records file length and start time, then hands the task and a listener to the client; the
     * listener routes success, failure and progress back into this manager.
     */
    private void startUpload(final UploadTask task) {
        final Callback callback = task.getCallback();
        String localPath = task.getLocalPath();
        File file = new File(localPath);
        task.fileLength = file.length();
        task.startTime = System.currentTimeMillis();

            UploadListener listener = new UploadListener() {
            @Override
            public void onSuccess(com.meituan.android.common.horn2.RequestResult result) {
                SimpleUploadManager.onUploadSuccess(SimpleUploadManager.this, task, result);
            }
            @Override
            public void onFailure(MssError errEx) {
                // 4: failed
                task.setStatus(4);
                errEx.toString();
                // A -5001 error is skipped because cancelUpload runs onTaskFailed before
                // cancelling the call, so the caller is not told twice.
                if (UploadErrorCodes.getErrorCode(errEx) != -5001){
                    onTaskFailed(task, errEx);
                }
            }
            @Override
            public void onProgress(final long progress, final long total) {
                // Progress is posted to the main thread and reaches only callbacks that are a
                // ProgressCallback; other callbacks get no progress.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback instanceof ProgressCallback) {
                            ((ProgressCallback) callback).onProgress(progress, total);
                        }
                    }
                });
            }
        };

            MssLog.logMessage("UploadManager", "upload with retrofit");
            client.upload(task, listener);
    }

    public synchronized void cancelUpload(UploadRequest request) {
        // The key must be computed exactly as in upload, or no task will be found.
        String key = HashUtils.hash(config.options.getStorageUrl()+""+request.bucket + "" + request.key);

        UploadTask waitingTask = waitingTasks.remove(key);
        if (waitingTasks.size() > 0 && waitingTask != null) {
            MssLog.logMessage("UploadManager", "set request cancel:" + waitingTask.getKey());
            waitingTask.setStatus(5);
            onTaskFailed(waitingTask, new MssError(new MssErrorInfo(), null));
        }

        // A running task is removed and failed with status 5, which frees its slot and may start a
        // waiting task; only then is its call cancelled.
        UploadTask runTask = runningTasks.remove(key);
        if (runTask != null) {
            MssLog.logMessage("UploadManager", "cancel execute task:" + runTask.getKey());
            runTask.setStatus(5);
            onTaskFailed(runTask, new MssError(new MssErrorInfo(), null));

            if (runTask.call != null) {
                runTask.call.cancel();
            }
        }

    }

    /**
     * The checks run in order, and each failing check answers the callback and stops: a bad bucket
     * gives 101, a bad key gives 102 only when key check mode is 1, and a missing local file also
     * gives 102.
     */
    public void upload(UploadRequest request, String localPath, Callback<UploadResult, MssError> callback) {
        if (!com.dianping.networklog.util.StorageNameUtils.isValidBucketName(request.bucket)) {
            callback.onFailure(new MssError(new MssErrorInfo(1, 101, new IllegalArgumentException("")), null));
            return;
        }

        if (this.config.getKeyCheckMode() == 1 && !com.dianping.networklog.util.StorageNameUtils.isValidObjectKey(request.key)) {
            callback.onFailure(new MssError(new MssErrorInfo(1, 102, new IllegalArgumentException("")), null));
            return;
        }

        if (!new File(localPath).exists()) {
            callback.onFailure(new MssError(new MssErrorInfo(1, 102, new IllegalArgumentException("待上传文件不存在")), null));
            MssLog.logMessage("UploadManager", "error upload file is not exist!!!");
            return;
        }

        // Same formula as cancelUpload's key, so the same storage URL, bucket and key always give
        // the same task key.
        String key = HashUtils.hash(config.options.getStorageUrl() + "" + request.bucket + "" + request.key);

        // The same object is only handled once at a time
        if (runningTasks.containsKey(key) || waitingTasks.containsKey(key)) {
            MssLog.logMessage("UploadManager", "upload cell is repeat, drop it.");
            return;
        }

        UploadTask task = new UploadTask(request, key, localPath, callback);
        // Set when the request is accepted, before any queueing, so queue time is part of the
        // page-view metric.
        task.createTime = System.currentTimeMillis();

        // The limit check and the insertion happen under the lock shared with onTaskFinished and
        // cancelUpload.
        synchronized (this) {
            String taskKey = task.getTaskKey();

            // Run now below the concurrency limit, else queue it
            if (runningTasks.size() < maxConcurrent) {
                task.setStatus(2);
                runningTasks.put(taskKey, task);
                startUpload(task);
            } else {
                task.setStatus(1);
                waitingTasks.put(taskKey, task);
            }
        }
    }
}
