/*
 * Pooled React Native event that carries a list's scroll state to JS under one of five scroll
 * event names. Callers get instances from obtain, which reuses a released instance or allocates a
 * new one and then fills every field. Disposal returns the instance to the pool. On dispatch,
 * pixel values are converted to density-independent units and packed into nested maps.
 */
package com.meituan.android.mrn.component.list.event;

import androidx.core.util.Pools.SynchronizedPool;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class MListScrollEvent extends Event<MListScrollEvent> {

    /**
     * Each constant holds the JS event name that getEventName reports and dispatch sends.
     */
    public static enum MListEventType {

        ON_SCROLL("onScroll"),
        BEGIN_DRAG("onScrollBeginDrag"),
        END_DRAG("onScrollEndDrag"),
        MOMENTUM_BEGIN("onMomentumScrollBegin"),
        MOMENTUM_END("onMomentumScrollEnd");

        private final String mJSEventName;

        MListEventType(String jsName) {
            this.mJSEventName = jsName;
        }

        public String getJSEventName() {
            return this.mJSEventName;
        }
    }

    /**
     * Holds at most four released instances; the pool drops any release beyond that.
     */
    private static final SynchronizedPool<MListScrollEvent> EVENTS_POOL = new SynchronizedPool<>(4);
    private MListEventType mListEventType;
    private int mScrollX;
    private int mScrollY;
    private double mXVelocity;
    private double mYVelocity;
    private int mContentWidth;
    private int mContentHeight;
    private int mScrollViewWidth;
    private int mScrollViewHeight;

    /**
     * The constructor is private, so this is the only way to get an instance; a pooled one is
     * reused when available, otherwise a new one is allocated.
     */
    public static MListScrollEvent obtain(int viewTag, MListEventType eventType, int scrollX, int scrollY, float xVelocity, float yVelocity, int contentWidth, int contentHeight, int scrollViewWidth, int scrollViewHeight) {
        MListScrollEvent event = EVENTS_POOL.acquire();
        if (event == null) {
            event = new MListScrollEvent();
        }

        event.init(viewTag, eventType, scrollX, scrollY, xVelocity, yVelocity, contentWidth, contentHeight, scrollViewWidth, scrollViewHeight);
        return event;
    }

    private MListScrollEvent() {
    }

    /**
     * Every field is overwritten, so a recycled instance keeps nothing from its previous use;
     * velocities widen from float to double.
     */
    private void init(int viewTag, MListEventType eventType, int scrollX, int scrollY, float xVelocity, float yVelocity, int contentWidth, int contentHeight, int scrollViewWidth, int scrollViewHeight) {
        super.init(viewTag);
        this.mListEventType = eventType;
        this.mScrollX = scrollX;
        this.mScrollY = scrollY;
        this.mXVelocity = (double) xVelocity;
        this.mYVelocity = (double) yVelocity;
        this.mContentWidth = contentWidth;
        this.mContentHeight = contentHeight;
        this.mScrollViewWidth = scrollViewWidth;
        this.mScrollViewHeight = scrollViewHeight;
    }

    /**
     * Every instance returns the same key, so whether events merge is decided by canCoalesce
     * together with view tag and event name.
     */
    public short getCoalescingKey() {
        return (short) 0;
    }

    public void onDispose() {
        super.onDispose();

        // The pool throws when an instance is released twice; that throwable is swallowed so
        // disposal never fails.
        try {
            EVENTS_POOL.release(this);
        } catch (Throwable t) {

        }
    }

    /**
     * Only position updates may be merged; drag and momentum begin and end events are each
     * delivered.
     */
    public boolean canCoalesce() {
        return this.mListEventType == MListScrollEvent.MListEventType.ON_SCROLL;
    }

    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), this.serializeEventData());
    }

    public String getEventName() {
        return this.mListEventType.getJSEventName();
    }

    /**
     * Offsets and sizes go from pixels to DIPs: for example, mScrollY 300 at density 2 becomes y
     * 150. Velocities pass through unconverted, and the insets are always zero.
     */
    private WritableMap serializeEventData() {
        WritableMap contentInset = Arguments.createMap();
        contentInset.putDouble("top", 0.0D);
        contentInset.putDouble("bottom", 0.0D);
        contentInset.putDouble("left", 0.0D);
        contentInset.putDouble("right", 0.0D);

        WritableMap contentOffset = Arguments.createMap();
        contentOffset.putDouble("x", (double) PixelUtil.toDIPFromPixel(this.mScrollX));
        contentOffset.putDouble("y", (double) PixelUtil.toDIPFromPixel(this.mScrollY));
        WritableMap contentSize = Arguments.createMap();
        contentSize.putDouble("width", (double) PixelUtil.toDIPFromPixel(this.mContentWidth));
        contentSize.putDouble("height", (double) PixelUtil.toDIPFromPixel(this.mContentHeight));
        WritableMap layoutMeasurement = Arguments.createMap();
        layoutMeasurement.putDouble("width", (double) PixelUtil.toDIPFromPixel(this.mScrollViewWidth));
        layoutMeasurement.putDouble("height", (double) PixelUtil.toDIPFromPixel(this.mScrollViewHeight));
        WritableMap velocity = Arguments.createMap();
        velocity.putDouble("x", this.mXVelocity);
        velocity.putDouble("y", this.mYVelocity);

        WritableMap event = Arguments.createMap();
        event.putMap("contentInset", contentInset);
        event.putMap("contentOffset", contentOffset);
        event.putMap("contentSize", contentSize);
        event.putMap("layoutMeasurement", layoutMeasurement);
        event.putMap("velocity", velocity);
        event.putInt("target", this.getViewTag());
        event.putBoolean("responderIgnoreScroll", true);
        return event;
    }
}
