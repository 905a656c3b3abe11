/*
 * Holds the latest location and a previous slot. Update replaces only current and leaves previous
 * as it was, while clear empties both slots.
 */
package com.meituan.android.common.locate.fusionlocation.bean;

import android.os.SystemClock;

import com.meituan.android.common.locate.MtLocation;

public final class LastLocations {
    public MtLocation current;
    public MtLocation previous;

    public final void clear() {
        this.current = null;
        this.previous = null;
    }

    public final void update(MtLocation location) {
        SystemClock.elapsedRealtime();
        this.current = location;
    }
}
