package com.meituan.android.mrn.utils.event;

/**
 * What an event carries; stamped with the time it was made.
 */
public class EventObject {
    private final long mTimestamp = System.currentTimeMillis();

    public long getTimestamp() {
        return mTimestamp;
    }
}
