/*
 * Base for every event kind: subclasses supply name, data and type. Each instance takes its own
 * sequence number from a static counter when it is constructed. The type strings and delivery-type
 * constants used by the other events are defined here.
 */
package com.meituan.android.recce.events;

import android.os.SystemClock;

public abstract class BaseEvent<T extends BaseEvent> {
    public static final String TYPE_VIEW = "view_event";
    public static final String TYPE_APP = "app_event";
    public static final String TYPE_RECCE = "recce_event";


    public final static int RECEventDeliveryTypeBroadCast = 0;
    public final static int RECEventDeliveryTypeUniCast = 1;

    private static int sUniqueID = 0;

    private final int mUniqueID;

    private int mViewTag;
    private long mTimestampMs;
    private boolean mInitialized;

    protected BaseEvent(int viewTag) {
        mUniqueID = sUniqueID++;
        init(viewTag);
    }

    /**
     * Unlike the other constructor, this one does not call init. View tag, timestamp and
     * initialized flag stay at their defaults until a subclass calls init.
     */
    protected BaseEvent() {
        mUniqueID = sUniqueID++;
    }

    public abstract String name();

    public abstract String data();

    public abstract String type();


    protected void init(int viewTag) {
        mViewTag = viewTag;
        // Uptime clock in milliseconds since boot, so the timestamp is unaffected by changes to
        // the wall clock.
        mTimestampMs = SystemClock.uptimeMillis();
        mInitialized = true;
    }

    public void onDispose() {
    }
}
