/*
 * Answers an MSI preload request for an MRN business: after checking that a bundle name was given,
 * it asks MRNManager to preload that bundle with the app context and turns the preload outcome
 * into the MSI callback's success or error.
 */
package com.meituan.android.mrn.interfaces.msi;

import android.text.TextUtils;

import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.engine.MRNManager;
import com.meituan.android.mrn.engine.MRNPreRenderUtil;
import com.meituan.msi.api.preload.IContainerPreloadBizProvider;
import com.meituan.msi.api.preload.PreloadBizParam;
import com.meituan.msi.api.preload.PreloadBizResp;
import com.meituan.msi.api.preload.PreloadCallback;

/**
 * The MSI preload provider "mrn": preloads an MRN business by running its bundle in a warmed engine.
 */
public class MRNPreloadBizProvider implements IContainerPreloadBizProvider {
    @Override
    public void preloadBiz(PreloadBizParam param, final PreloadCallback callback) {
        // A missing param or an empty bundle name fails at once with code -1, before any engine
        // work starts.
        if (param == null || TextUtils.isEmpty(param.bundleName)) {
            callback.onError("bundleName is required", -1);
            return;
        }
        MRNManager.preLoadJsBundle(AppContextGetter.getContext(), param.bundleName, null, null,
                new MRNPreRenderUtil.IMRNPreLoadCallback() {
                    @Override
                    public void onPreLoadSuccess() {
                        callback.onSuccess(new PreloadBizResp());
                    }

                    @Override
                    public void onPreLoadError(MRNErrorType error) {
                        // A null error type still reports a failure, with a fixed message and code
                        // -1; otherwise the type's own message and code pass through.
                        callback.onError(error == null ? "mrn preload failed" : error.getMessage(),
                                error == null ? -1 : error.getErrorCode());
                    }
                });
    }
}
