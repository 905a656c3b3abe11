/*
 * Lets script code broadcast a named event with string data to the native listeners registered on
 * the shared EventCenter.
 */
package com.meituan.android.recce.common.bridge.eventCenter;

import com.google.gson.JsonArray;
import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.RecceInterface;

/**
 * Desc: 事件广播器
 */

public final class EventBridge extends BaseBridge {
    
    @RecceInterface(paramsList = {
            "eventName",
            "eventData"
    }, resultList = {
    })
    @SuppressWarnings("unused")
    public byte[] postEvent(String eventName, String eventData, JsonArray callbackId) {
        // Listeners run synchronously on this thread before the call returns; an empty name or no
        // listeners is a no-op, yet "1" is still returned.
        EventCenter.getInstance()
                .dispatchEvent(eventName, eventData);
        return "1".getBytes();
    }
}
