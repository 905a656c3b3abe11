/*
 * Reports a new sheet state to JS as an onStateChanged event. BottomSheetEventEmitter builds one
 * from each onStateChanged callback, using the React surface id and the view id.
 */
package com.sankuai.meituan.mrn.newarch.components.bottomsheet;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.Arguments;
import com.facebook.newarch.react.bridge.WritableMap;
import com.facebook.newarch.react.uimanager.events.Event;

final class StateChangedEvent extends Event<StateChangedEvent> {
    private int state;

    public StateChangedEvent(int surfaceId, int viewTag, int state) {
        super(surfaceId, viewTag);
        this.state = state;
    }

    @Override
    public String getEventName() {
        return "onStateChanged";
    }

    @Nullable
    @Override
    protected WritableMap getEventData() {
        WritableMap eventData = Arguments.createMap();
        // The JS payload key is newState, not state as in SlideEvent.
        eventData.putInt("newState", this.state);
        return eventData;
    }
}
