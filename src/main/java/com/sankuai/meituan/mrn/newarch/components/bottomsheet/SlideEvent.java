/*
 * Carries one slide update of the sheet to JS as an onSlide event holding the current state and
 * height. BottomSheetEventEmitter creates one for each onSlide callback.
 */
package com.sankuai.meituan.mrn.newarch.components.bottomsheet;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.Arguments;
import com.facebook.newarch.react.bridge.WritableMap;
import com.facebook.newarch.react.uimanager.events.Event;

final class SlideEvent extends Event<SlideEvent> {
    private int state;
    private float currentHeight;

    public SlideEvent(int surfaceId, int viewTag, int state, float currentHeight) {
        super(surfaceId, viewTag);
        this.state = state;
        this.currentHeight = currentHeight;
    }

    @Override
    public String getEventName() {
        // Must match the onSlide registration exported by MRNBottomSheetViewManager.
        return "onSlide";
    }

    @Nullable
    @Override
    protected WritableMap getEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("state", this.state);
        // The float is widened to a double because WritableMap has no float setter.
        eventData.putDouble("currentHeight", currentHeight);
        return eventData;
    }

}
