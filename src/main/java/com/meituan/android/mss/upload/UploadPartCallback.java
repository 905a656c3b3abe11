package com.meituan.android.mss.upload;

import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.net.ResponseCallback;
import com.meituan.android.mss.net.error.MssError;
import com.meituan.android.mss.net.error.MssErrorInfo;
import com.meituan.android.mss.net.error.MssErrorResponse;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

/**
 * The answer to one uploaded part: the part's number and ETag go to the part task's callback.
 */
final class UploadPartCallback extends ResponseCallback<ResponseBody> {
    private final PartUploadTask task;

    UploadPartCallback(PartUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(Response<ResponseBody> response) {
        Part part = new Part();
        part.PartNumber = (int) task.getPartNumber();
        for (Header header : response.headers()) {
            if ("ETag".equalsIgnoreCase(header.getName())) {
                part.ETag = header.getValue();
            }
        }
        task.getCallback().onSuccess(part);
    }

    @Override
    public void onFailure(MssErrorInfo info, MssErrorResponse errorResponse) {
        task.getCallback().onFailure(new MssError(info, errorResponse));
    }
}
