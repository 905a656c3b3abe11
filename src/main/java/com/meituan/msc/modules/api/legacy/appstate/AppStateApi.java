package com.meituan.msc.modules.api.legacy.appstate;

public class AppStateApi {
    public void notifyResourceReady(String arg0) {
    }
}
