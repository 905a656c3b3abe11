/*
 * Receives the outcome of compressing an image and always passes a path on to
 * IdCardCaptureActivity.handleCompressedImage with the stored mode. On success it passes the
 * compressed path. On error it reports an analytics event with the session id and the exception
 * message, then passes the uncompressed original path instead, so the flow goes on in both cases.
 * start does nothing.
 */
package com.meituan.android.identifycardrecognizer;

import com.meituan.android.identifycardrecognizer.compress.CompressListener;
import com.meituan.android.identifycardrecognizer.utils.SessionParams;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.utils.PayLogger;

final class IdCardCompressListener implements CompressListener {
    final IdCardCaptureActivity activity;
    /**
     * Passed through unchanged to handleCompressedImage on both the success and the error path.
     */
    final int mode;
    final String originalPath;

    IdCardCompressListener(IdCardCaptureActivity activity, int mode, String originalPath) {
        this.activity = activity;
        this.mode = mode;
        this.originalPath = originalPath;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void onSuccess(String path) {
        PayLogger.logMessage("图片压缩成功");
        IdCardCaptureActivity.handleCompressedImage(this.activity, path, this.mode);
    }

    @Override
    public final void onError(Exception e) {
        AnalyseReporter.AnalyseParams params = new AnalyseReporter.AnalyseParams();
        params.add("bizID", SessionParams.getSessionId());
        // getMessage may return null, and that value is added to the params as is.
        params.add("message", e.getMessage());
        AnalyseReporter.reportEvent("b_rciyhe42", params.build());
        IdCardCaptureActivity.handleCompressedImage(this.activity, this.originalPath, this.mode);
    }
}
