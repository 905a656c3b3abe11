/*
 * React event that reports a native view's measured height to JavaScript under the name
 * onChangeHeight.
 */
package com.meituan.android.pt.mtsuggestion.mrn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public final class HeightChangeEvent extends Event<HeightChangeEvent> {

    /**
     * Height in physical pixels; it is converted to density-independent units only when
     * dispatched.
     */
    private int height;

    public HeightChangeEvent(int viewId, int height) {
        super(viewId);
        this.height = height;
    }


    @Override
    public String getEventName() {
        return "onChangeHeight";
    }

    @Override
    public final void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = Arguments.createMap();
        // For example, 300 px on a screen with density 2.0 is sent as 150.0.
        event.putDouble("height", PixelUtil.toDIPFromPixel(this.height));
        rctEventEmitter.receiveEvent(this.getViewTag(), "onChangeHeight", event);
    }
}
