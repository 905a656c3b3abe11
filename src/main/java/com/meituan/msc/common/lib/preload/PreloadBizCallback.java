/*
 * Outcome of a business preload: success, failure or cancellation, with no details.
 */
package com.meituan.msc.common.lib.preload;

/**
 * 业务预加载的结果
 */
public interface PreloadBizCallback {
    void onSuccess();

    void onFail();

    void onCancel();
}
