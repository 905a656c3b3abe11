package com.meituan.android.mss.upload;

import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.net.ResponseCallback;
import com.meituan.android.mss.net.error.MssError;
import com.meituan.android.mss.net.error.MssErrorInfo;
import com.meituan.android.mss.net.error.MssErrorResponse;
import com.sankuai.meituan.retrofit2.Response;

/**
 * The answer to starting a multipart upload: files the upload under its id, then hands the
 * result on to the caller's callback.
 */
final class InitiateCallback extends ResponseCallback<InitiateMultipartUploadResult> {
    private final MultipartUploadManager manager;
    private final MultipartUploadState state;
    private final UploadRequest request;

    InitiateCallback(MultipartUploadManager manager, MultipartUploadState state, UploadRequest request) {
        this.manager = manager;
        this.state = state;
        this.request = request;
    }

    @Override
    public void onResponse(Response<InitiateMultipartUploadResult> response) {
        InitiateMultipartUploadResult result = response.body();
        if (result == null || result.UploadId == null) {
            onFailure(new MssErrorInfo(1, 108), null);
            return;
        }
        manager.uploadsById.put(result.UploadId, state);
        manager.uploadIdByObject.put(request, result.UploadId);
        state.initCallback.onSuccess(result);
    }

    @Override
    public void onFailure(MssErrorInfo info, MssErrorResponse errorResponse) {
        MssError error = new MssError(info, errorResponse);
        state.status = 4;
        MultipartUploadManager.reportMetrics(manager, state, com.dianping.sdk.pike.UploadErrorCodes.getErrorCode(error), state.bucket, error);
        state.initCallback.onFailure(error);
    }
}
