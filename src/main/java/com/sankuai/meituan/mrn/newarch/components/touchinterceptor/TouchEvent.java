/*
 * Carries one touch snapshot from TouchInterceptorView to JS as an onTouchEvent event, addressed
 * by surface id and view id, with the payload map returned unchanged.
 */
package com.sankuai.meituan.mrn.newarch.components.touchinterceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.WritableMap;
import com.facebook.newarch.react.uimanager.events.Event;

public final class TouchEvent extends Event<TouchEvent> {

    private WritableMap eventData;

    public TouchEvent(int surfaceId, int viewId, WritableMap eventData) {
        super(surfaceId, viewId);
        this.eventData = eventData;
    }

    @Nullable
    @Override
    public final WritableMap getEventData() {
        return eventData;
    }

    @Override
    @NonNull
    public final String getEventName() {
        // Must equal the key exported in the view manager's bubbling-event constants.
        return "onTouchEvent";
    }
}
