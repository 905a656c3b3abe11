/*
 * Takes two kinds of event: app events by name and view events by view tag. The two WithResult
 * methods also take a delivery type and return a RecceEventResult to the caller.
 */
package com.meituan.android.recce.host;

import com.meituan.android.recce.events.RecceEventResult;

/**
 * 页面运行宿主（脚本引擎）接收原生事件的接口
 */
public interface HostInterface {
    /** 应用事件 */
    void dispatchEvent(String name, String data);

    /** 视图事件：视图 tag、事件类型与数据（可为空） */
    void dispatchEvent(int viewTag, int eventType, String payload);

    /**
     * Same name and data as the app event, plus a delivery type; the outcome comes back as the
     * return value.
     */
    RecceEventResult dispatchEventWithResult(int deliveryType, String name, String data);

    RecceEventResult recceEventWithResult(int deliveryType, String name, String data);
}
