/*
 * Turns one queued upload's progress, success and failure into MSI output: throttled progress
 * events are dispatched under the taskId, and the result or error goes to the upload's callback.
 */
package com.meituan.android.mss.msi;

import android.os.SystemClock;

import com.meituan.android.mss.msi.upload.MssUploadProcessMsiEvent;
import com.meituan.android.mss.msi.upload.UploadCallback;
import com.meituan.android.mss.msi.upload.UploadFileToMssResponse;
import com.meituan.android.mss.msi.upload.UploadTask;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.ResponseWithInnerData;
import com.meituan.msi.util.MsiHornConfig;

final class MssUploadProgressListener implements UploadTask.UploadListener {
    final String taskId;
    final MsiContext context;
    final UploadCallback callback;
    private final MssUploadProcessMsiEvent progressEvent;
    /**
     * Starts at 0, so the first progress call normally dispatches.
     */
    private long lastDispatchTime;

    MssUploadProgressListener(String taskId, MsiContext context, UploadCallback callback) {
        this.taskId = taskId;
        this.context = context;
        this.callback = callback;
        this.progressEvent = new MssUploadProcessMsiEvent();
        this.lastDispatchTime = 0L;
    }

    @Override
    public final void onProgress(long progress, long max) {
        // Dispatches when more than 100 ms have passed since the last event, or when progress
        // equals max, so the final event is never dropped; with calls at 1000, 1050 and 1120 ms,
        // the 1050 call is skipped.
        if (Math.abs(SystemClock.elapsedRealtime() - lastDispatchTime) > MssUploadMsiApi.PROGRESS_DISPATCH_DURATION || progress == max) {
            // 防止多线程抢占出现异常数据
            synchronized (progressEvent) {
                progressEvent.taskId = this.taskId;
                progressEvent.totalBytesSent = progress;
                progressEvent.totalBytesExpectedToSend = max;
                // For 512 of 2048 bytes this gives 0.25.
                progressEvent.progress = (double) progress / max;
                lastDispatchTime = SystemClock.elapsedRealtime();
                context.dispatchEvent("mss", MssUploadMsiApi.EVENT_UPLOAD_FILE_PROGRESS_UPDATE, progressEvent, taskId);
            }
        }
    }

    @Override
    public final void onSuccess(UploadFileToMssResponse success) {
        // Wraps the result with no inner data and lets MsiHornConfig.handleNetapiInnerData process
        // it for this taskId before forwarding.
        ResponseWithInnerData response = new ResponseWithInnerData(success, null);
        MsiHornConfig.handleNetapiInnerData(response, this.taskId);
        ((MsiUploadCallback) this.callback).onSuccess(response);
    }

    @Override
    public final void onFail(int code, String info) {
        // Every failure from the upload carries general error 20005, whatever code and info came
        // in.
        this.callback.onFail(code, info, MSIError.getGeneralError(20005));
    }
}
