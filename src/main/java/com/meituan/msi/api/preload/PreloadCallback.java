package com.meituan.msi.api.preload;

/**
 * Result of preloading a container business.
 */
public interface PreloadCallback {
    void onSuccess(PreloadBizResp resp);

    void onError(String message, int code);
}
