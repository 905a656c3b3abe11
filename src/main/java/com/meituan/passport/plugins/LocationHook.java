/*
 * Abstract source of the current Location and city id. getMtLocation returns null unless a
 * subclass overrides it.
 */
package com.meituan.passport.plugins;

import android.location.Location;

import com.meituan.android.common.locate.MtLocation;

public abstract class LocationHook {
    public abstract Location getLocation();

    public abstract int getCityId();

    public MtLocation getMtLocation() {
        return null;
    }
}
