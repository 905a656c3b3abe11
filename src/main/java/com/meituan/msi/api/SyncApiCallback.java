/*
 * Keeps the last success data and last error string from a synchronous call and reports the error
 * ahead of the data.
 */
package com.meituan.msi.api;

import android.text.TextUtils;

/**
 * SyncApiCallback
 * 同步Api调用的结果回调类，使用callback方式回调请参考此类或者仿照此callback方式实现。
 */
public class SyncApiCallback implements ApiCallback<String> {
    private String data;
    private String error;

    /**
     * A non-empty error wins: data "ok" with error "fail" returns "fail", and with no error the
     * data is returned, which may be null.
     */
    public String getResult() {
        return TextUtils.isEmpty(error) ? data : error;
    }

    @Override
    public void onFail(String error) {
        this.error = error;
    }

    @Override
    public void onSuccess(String data) {
        this.data = data;
    }

    /**
     * An empty string counts as no result for both data and error.
     */
    public boolean hasResult() {
        return !TextUtils.isEmpty(data) || !TextUtils.isEmpty(error);
    }
}
