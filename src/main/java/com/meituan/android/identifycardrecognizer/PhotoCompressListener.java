/*
 * Routes the result of image compression to PhotoSelectorActivity.handleCompressedImage together
 * with the stored mode. On success it uses the compressed path. On error it reports an analytics
 * event with the session id and the exception message, then passes the uncompressed original path.
 * start does nothing.
 */
package com.meituan.android.identifycardrecognizer;

import com.meituan.android.identifycardrecognizer.compress.CompressListener;
import com.meituan.android.identifycardrecognizer.utils.SessionParams;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.utils.PayLogger;

final class PhotoCompressListener implements CompressListener {
    final PhotoSelectorActivity activity;
    /**
     * Forwarded unchanged with whichever path is handed on.
     */
    final int mode;
    final String originalPath;

    PhotoCompressListener(PhotoSelectorActivity activity, int mode, String originalPath) {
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
        PhotoSelectorActivity.handleCompressedImage(this.activity, path, this.mode);
    }

    @Override
    public final void onError(Exception e) {
        AnalyseReporter.AnalyseParams params = new AnalyseReporter.AnalyseParams();
        params.add("bizID", SessionParams.getSessionId());
        // The exception message may be null, and that value is added unchanged.
        params.add("message", e.getMessage());
        AnalyseReporter.reportEvent("b_rciyhe42", params.build());
        PhotoSelectorActivity.handleCompressedImage(this.activity, this.originalPath, this.mode);
    }
}
