/*
 * Wraps one RealTimeBlurViewEventType and its optional params as a React Native event: obtain
 * builds it and binds it to the view tag through init, and dispatch sends the tag, the type's JS
 * event name and the params to the RCTEventEmitter.
 */
package com.meituan.android.mrn.component.realtimeblurview;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Event for one RealTimeBlurViewEventType, sent to the view's tag with its params.
 */
public class RealTimeBlurViewEvent extends Event<RealTimeBlurViewEvent> {
    private final RealTimeBlurViewEventType mEventType;
    private final WritableMap mParams;

    private RealTimeBlurViewEvent(RealTimeBlurViewEventType eventType, WritableMap params) {
        mEventType = eventType;
        mParams = params;
    }

    public static RealTimeBlurViewEvent obtain(int viewTag, RealTimeBlurViewEventType eventType, @Nullable WritableMap params) {
        RealTimeBlurViewEvent event = new RealTimeBlurViewEvent(eventType, params);
        event.init(viewTag);
        return event;
    }

    @Override
    public String getEventName() {
        return mEventType.getJSEventName();
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // mParams may be null, since obtain accepts a null map, and it is handed to receiveEvent
        // as it is.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), mParams);
    }
}
