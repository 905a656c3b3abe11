/*
 * React Native UI event for the video view: obtain() builds an event bound to a view tag, and
 * dispatch() forwards it to JS under the name the event type supplies, with the optional data map
 * as payload. A null type is replaced by STATE_ERROR, so getEventName() always has a type to ask.
 */
package com.meituan.android.mrn.component.video;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class MRNVideoPlayerEvent extends Event<MRNVideoPlayerEvent> {

    private MRNVideoPlayerEventType eventType;
    private WritableMap extraData;

    public MRNVideoPlayerEvent(MRNVideoPlayerEventType eventType, WritableMap extraData) {
        if (eventType == null) {
            eventType = MRNVideoPlayerEventType.STATE_ERROR;
        }
        this.eventType = eventType;
        this.extraData = extraData;
    }

    public static MRNVideoPlayerEvent obtain(int viewTag, MRNVideoPlayerEventType eventType,
                                             @Nullable WritableMap extraData) {
        // A new instance on each call; nothing is pooled.
        MRNVideoPlayerEvent event = new MRNVideoPlayerEvent(eventType, extraData);
        event.init(viewTag);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // extraData is null for events built without data and is passed on as it is.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), extraData);
    }

    @Override
    public String getEventName() {
        return eventType.getJSEventName();
    }
}
