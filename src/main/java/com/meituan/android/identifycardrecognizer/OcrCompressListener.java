/*
 * Routes the result of image compression to OcrCaptureActivity.handleCompressedImage. On success
 * it uses the compressed path. On error it reports an analytics event with the session id and the
 * exception message, then falls back to the original path, so the activity always receives a path.
 */
package com.meituan.android.identifycardrecognizer;

import com.meituan.android.identifycardrecognizer.compress.CompressListener;
import com.meituan.android.identifycardrecognizer.utils.SessionParams;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.utils.PayLogger;

final class OcrCompressListener implements CompressListener {
    final OcrCaptureActivity activity;
    final String originalPath;

    OcrCompressListener(OcrCaptureActivity activity, String originalPath) {
        this.activity = activity;
        this.originalPath = originalPath;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void onSuccess(String path) {
        PayLogger.logMessage("图片压缩成功");
        OcrCaptureActivity.handleCompressedImage(this.activity, path);
    }

    @Override
    public final void onError(Exception e) {
        AnalyseReporter.AnalyseParams params = new AnalyseReporter.AnalyseParams();
        params.add("bizID", SessionParams.getSessionId());
        // The message may be null, and that value is recorded as is.
        params.add("message", e.getMessage());
        AnalyseReporter.reportEvent("b_rciyhe42", params.build());
        OcrCaptureActivity.handleCompressedImage(this.activity, this.originalPath);
    }
}
