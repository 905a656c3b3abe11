package com.meituan.android.mss.net;

import com.meituan.android.common.horn2.RequestResult;
import com.meituan.android.mss.net.error.MssError;

/**
 * Follows one simple upload: the bytes sent so far, then the result or the error.
 */
public interface UploadListener {

    void onSuccess(RequestResult result);

    void onFailure(MssError error);

    void onProgress(long progress, long total);
}
