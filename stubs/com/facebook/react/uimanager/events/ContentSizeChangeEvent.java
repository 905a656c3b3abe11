/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;

public class ContentSizeChangeEvent extends Event<ContentSizeChangeEvent> {
    public static final String EVENT_NAME = "topContentSizeChange";
    private final int mWidth;
    private final int mHeight;

    public ContentSizeChangeEvent(int viewTag, int width, int height) {
        super(viewTag);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    protected WritableMap getEventData() {
        WritableMap data = Arguments.createMap();
        data.putDouble("width", PixelUtil.toDIPFromPixel(mWidth));
        data.putDouble("height", PixelUtil.toDIPFromPixel(mHeight));
        return data;
    }
}
