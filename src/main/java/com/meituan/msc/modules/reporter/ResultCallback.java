package com.meituan.msc.modules.reporter;

public class ResultCallback {
    public void onSuccess(Object obj) {
    }

    public void onFailed() {
    }
}
