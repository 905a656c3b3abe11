/*
 * Result handed to upload callbacks; as a RequestResult it can also travel through
 * SuccessNotifier. Each constructor fills one model and leaves the other null, and multipart
 * completion sets responseModel with the final URL.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.model.MiniAppFileProvider;
import com.meituan.android.mss.model.ShortLinkResponse;

public final class UploadResult extends com.meituan.android.common.horn2.RequestResult {
    public MiniAppFileProvider responseModel;
    public ShortLinkResponse uploadModel;

    public UploadResult(ShortLinkResponse shortLinkResponse) {
        this.uploadModel = shortLinkResponse;
    }

    public UploadResult(MiniAppFileProvider responseModel) {
        this.responseModel = responseModel;
    }
}
