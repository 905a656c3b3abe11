/*
 * Receives each event as a single string of data.
 */
package com.meituan.android.recce.common.bridge.eventCenter;

/**
 * 事件中心的订阅者
 */
public interface EventListener2 {
    void onEvent(String data);
}
