package com.meituan.android.recce.common.bridge.eventCenter;

public class EventListener2 {
    public void onEvent(String arg0) {
    }
}
