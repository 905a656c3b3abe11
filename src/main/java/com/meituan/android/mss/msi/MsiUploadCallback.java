/*
 * Adapts an MsiContext to UploadCallback: failures go to context.onError with code, message and
 * error, and successes reach context.onSuccess through onSuccess, which MssUploadProgressListener
 * calls after casting its callback to this type.
 */
package com.meituan.android.mss.msi;

import com.meituan.android.mss.msi.upload.UploadCallback;
import com.meituan.android.mss.msi.upload.UploadFileToMssResponse;
import com.meituan.msi.api.IError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.ResponseWithInnerData;

final class MsiUploadCallback implements UploadCallback<UploadFileToMssResponse> {
    final MsiContext context;

    MsiUploadCallback(MsiContext context) {
        this.context = context;
    }

    public final void onSuccess(ResponseWithInnerData<UploadFileToMssResponse> response) {
        this.context.onSuccess(response);
    }

    @Override
    public final void onFail(int code, String msg, IError error) {
        this.context.onError(code, msg, error);
    }
}
