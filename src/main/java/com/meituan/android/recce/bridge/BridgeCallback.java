package com.meituan.android.recce.bridge;

public class BridgeCallback {
    public void onSuccess(String arg0) {
    }

    public void onFail(int arg0, String arg1, String arg2) {
    }

    public void onFail(String arg0) {
    }
}
