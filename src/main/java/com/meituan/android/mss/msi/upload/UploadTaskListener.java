/*
 * Adapts the MssClient upload callbacks for one task to its UploadListener, building the
 * UploadFileToMssResponse from the task's path, name, id and type. Every onSuccess or onError call
 * ends with exactly one onTaskCompleted, which lets the manager drop the task and start the next
 * one.
 */
package com.meituan.android.mss.msi.upload;

import com.meituan.android.mss.ProgressCallback;
import com.meituan.android.mss.net.error.MssError;
import com.meituan.android.mss.upload.UploadResult;

final class UploadTaskListener implements ProgressCallback {
    final UploadTask.UploadListener listener;
    final String filePath;
    final String name;
    final String taskId;
    final String uploadType;
    final UploadTaskManager.TaskCompletionCallback callback;

    /**
     * Maps MssError to a listener failure: 1405 when it has info, else 1406 when it has a
     * response; with neither, or a null error, the listener hears nothing but the task still
     * completes.
     */
    @Override
    public final void onError(Object o) {
        MssError error = (MssError) o;
        if (error != null && error.info != null && this.listener != null) {
            this.listener.onFail(1405, String.valueOf(error.info.getMessage()));
        } else if (error != null && error.response != null && this.listener != null) {
            this.listener.onFail(1406, String.valueOf(error.response.getMessage()));
        }
        this.callback.onTaskCompleted(this.taskId);
    }

    @Override
    public final void onProgress(long progress, long max) {
        if (this.listener != null) {
            this.listener.onProgress(progress, max);
        }
    }

    /**
     * The result picks the URL: sThreeUrl from responseModel.provider first, else venusUrl when
     * uploadModel succeeded; with neither, the listener gets 1402 instead of success.
     */
    @Override
    public final void onSuccess(Object o) {
        UploadResult model = (UploadResult) o;
        UploadFileToMssResponse success = new UploadFileToMssResponse();
        success.filePath = this.filePath;
        success.name = this.name;
        success.taskId = this.taskId;
        success.uploadType = this.uploadType;
        if (model != null && model.responseModel != null) {
            success.sThreeUrl = (String) model.responseModel.provider;
        } else if (model != null && model.uploadModel != null && model.uploadModel.success) {
            success.venusUrl = model.uploadModel.originalLink;
        } else if (this.listener != null) {
            this.listener.onFail(1402, "服务端返回为空");
            this.callback.onTaskCompleted(this.taskId);
            return;
        }
        if (this.listener != null) {
            this.listener.onSuccess(success);
        }
        this.callback.onTaskCompleted(this.taskId);
    }

    UploadTaskListener(UploadTask.UploadListener listener, String filePath, String name, String taskId, String uploadType, UploadTaskManager.TaskCompletionCallback callback) {
        this.listener = listener;
        this.filePath = filePath;
        this.name = name;
        this.taskId = taskId;
        this.uploadType = uploadType;
        this.callback = callback;
    }
}
