package com.meituan.android.recce.common.bridge.eventCenter;

public class EventListener2 {
}
