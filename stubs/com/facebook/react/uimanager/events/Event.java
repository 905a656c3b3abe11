/* Stand-in for React Native (not served): one event of a view, sent to JS by the EventDispatcher. */
package com.facebook.react.uimanager.events;

import android.os.SystemClock;

import com.facebook.react.bridge.WritableMap;

public abstract class Event<T extends Event> {
    private boolean mInitialized;
    private int mSurfaceId;
    private int mViewTag;
    private long mTimestampMs;

    protected Event() {
    }

    protected Event(int viewTag) {
        init(-1, viewTag);
    }

    protected Event(int surfaceId, int viewTag) {
        init(surfaceId, viewTag);
    }

    protected void init(int viewTag) {
        init(-1, viewTag);
    }

    protected void init(int surfaceId, int viewTag) {
        mSurfaceId = surfaceId;
        mViewTag = viewTag;
        mTimestampMs = SystemClock.uptimeMillis();
        mInitialized = true;
    }

    public final int getViewTag() {
        return mViewTag;
    }

    public final int getSurfaceId() {
        return mSurfaceId;
    }

    public final long getTimestampMs() {
        return mTimestampMs;
    }

    public boolean canCoalesce() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public T coalesce(T otherEvent) {
        return getTimestampMs() >= otherEvent.getTimestampMs() ? (T) this : otherEvent;
    }

    public short getCoalescingKey() {
        return 0;
    }

    boolean isInitialized() {
        return mInitialized;
    }

    public void onDispose() {
    }

    public final void dispose() {
        mInitialized = false;
        onDispose();
    }

    public abstract String getEventName();

    protected WritableMap getEventData() {
        return null;
    }

    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getEventData());
    }
}
