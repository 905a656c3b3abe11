/*
 * Wraps an MSI component event for React Native's event dispatcher. It normalises the name to the
 * "top" prefix and delivers the payload to the given view tag through RCTEventEmitter.
 */
package com.meituan.android.mrn.module.msi.msiviews;

import android.text.TextUtils;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * 封装MSI组件的事件
 */
public class MSIComponentEvent extends Event<MSIComponentEvent> {

    private String eventName;
    private int viewTag;
    private WritableMap eventData;

    public MSIComponentEvent(String eventName, int viewId, WritableMap eventData) {
        super(viewId);
        this.eventName = transformEventName(eventName);
        this.viewTag = viewId;
        this.eventData = eventData;
    }

    /**
     * Examples: "onPlay" becomes "topPlay", "topPlay" is kept as is, "play" becomes "topPlay", and
     * a null or empty name is returned unchanged.
     */
    private String transformEventName(String eventName) {

        if (TextUtils.isEmpty(eventName)) {
            return eventName;
        }
        if (eventName.startsWith("on")) {
            return eventName.replaceFirst("on", "top");
        } else if (eventName.startsWith("top")) {
            return eventName;
        }

        String firstLetter = eventName.substring(0, 1);
        String remainLetter = eventName.substring(1);
        eventName = "top" + firstLetter.toUpperCase() + remainLetter;
        return eventName;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // viewTag is the same id that was passed to the Event constructor.
        rctEventEmitter.receiveEvent(viewTag, eventName, eventData);
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
