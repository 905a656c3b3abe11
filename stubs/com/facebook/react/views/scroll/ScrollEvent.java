/* Stand-in for React Native (not served): a scroll event with offsets, velocities and sizes in dp. */
package com.facebook.react.views.scroll;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.Event;

public class ScrollEvent extends Event<ScrollEvent> {
    private int mScrollX;
    private int mScrollY;
    private double mXVelocity;
    private double mYVelocity;
    private int mContentWidth;
    private int mContentHeight;
    private int mScrollViewWidth;
    private int mScrollViewHeight;
    private ScrollEventType mScrollEventType;

    public static ScrollEvent obtain(int viewTag, ScrollEventType scrollEventType, int scrollX, int scrollY,
            float xVelocity, float yVelocity, int contentWidth, int contentHeight, int scrollViewWidth, int scrollViewHeight) {
        // Builds a new event on each call, unlike React Native, which takes events from a shared
        // pool and returns them there when they are disposed.
        ScrollEvent event = new ScrollEvent();
        event.init(viewTag);
        event.mScrollEventType = scrollEventType;
        event.mScrollX = scrollX;
        event.mScrollY = scrollY;
        event.mXVelocity = xVelocity;
        event.mYVelocity = yVelocity;
        event.mContentWidth = contentWidth;
        event.mContentHeight = contentHeight;
        event.mScrollViewWidth = scrollViewWidth;
        event.mScrollViewHeight = scrollViewHeight;
        return event;
    }

    @Override
    public String getEventName() {
        return ScrollEventType.getJSEventName(mScrollEventType);
    }

    @Override
    public boolean canCoalesce() {
        return mScrollEventType == ScrollEventType.SCROLL;
    }

    @Override
    protected WritableMap getEventData() {
        WritableMap contentInset = Arguments.createMap();
        contentInset.putDouble("top", 0);
        contentInset.putDouble("bottom", 0);
        contentInset.putDouble("left", 0);
        contentInset.putDouble("right", 0);
        WritableMap contentOffset = Arguments.createMap();
        contentOffset.putDouble("x", PixelUtil.toDIPFromPixel(mScrollX));
        contentOffset.putDouble("y", PixelUtil.toDIPFromPixel(mScrollY));
        WritableMap contentSize = Arguments.createMap();
        contentSize.putDouble("width", PixelUtil.toDIPFromPixel(mContentWidth));
        contentSize.putDouble("height", PixelUtil.toDIPFromPixel(mContentHeight));
        WritableMap layoutMeasurement = Arguments.createMap();
        layoutMeasurement.putDouble("width", PixelUtil.toDIPFromPixel(mScrollViewWidth));
        layoutMeasurement.putDouble("height", PixelUtil.toDIPFromPixel(mScrollViewHeight));
        WritableMap velocity = Arguments.createMap();
        velocity.putDouble("x", mXVelocity);
        velocity.putDouble("y", mYVelocity);
        WritableMap event = Arguments.createMap();
        event.putMap("contentInset", contentInset);
        event.putMap("contentOffset", contentOffset);
        event.putMap("contentSize", contentSize);
        event.putMap("layoutMeasurement", layoutMeasurement);
        event.putMap("velocity", velocity);
        event.putInt("target", getViewTag());
        event.putBoolean("responderIgnoreScroll", true);
        return event;
    }
}
