package com.meituan.msc.common.lib.preload;

public class PreloadBizCallback {
    public void onCancel() {
    }

    public void onFail() {
    }

    public void onSuccess() {
    }
}
