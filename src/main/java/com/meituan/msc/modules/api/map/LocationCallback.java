package com.meituan.msc.modules.api.map;

public class LocationCallback {
    public void onFail() {
    }
}
