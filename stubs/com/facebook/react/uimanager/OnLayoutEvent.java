/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class OnLayoutEvent extends Event<OnLayoutEvent> {
    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;

    /**
     * This allocates a new event on each call, whereas React Native takes one from a pool and
     * releases it when the event is disposed.
     */
    public static OnLayoutEvent obtain(int viewTag, int x, int y, int width, int height) {
        OnLayoutEvent event = new OnLayoutEvent();
        event.init(viewTag, x, y, width, height);
        return event;
    }

    protected void init(int viewTag, int x, int y, int width, int height) {
        super.init(viewTag);
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String getEventName() {
        return "topLayout";
    }

    @Override
    protected WritableMap getEventData() {
        WritableMap layout = Arguments.createMap();
        layout.putDouble("x", PixelUtil.toDIPFromPixel(mX));
        layout.putDouble("y", PixelUtil.toDIPFromPixel(mY));
        layout.putDouble("width", PixelUtil.toDIPFromPixel(mWidth));
        layout.putDouble("height", PixelUtil.toDIPFromPixel(mHeight));
        WritableMap event = Arguments.createMap();
        event.putMap("layout", layout);
        event.putInt("target", getViewTag());
        return event;
    }
}
