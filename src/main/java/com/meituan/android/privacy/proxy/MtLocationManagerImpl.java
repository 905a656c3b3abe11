/*
 * Routes three LocationManager calls through MtSystemCallManager under the constructor's business
 * id, each needing "Locate.once". The last-known lookup is cacheable, and its key includes the
 * provider, so each provider keeps its own entry for CACHE_SECONDS. The two update requests are
 * checked on every call and never cached.
 */
package com.meituan.android.privacy.proxy;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import com.meituan.android.privacy.constant.SystemApi;
import com.meituan.android.privacy.interfaces.def.DefLocationMgr;

/**
 * LocationManager for a business id: locations need "Locate.once". A refused last location is null
 * and a refused update request is not made.
 */
public class MtLocationManagerImpl extends DefLocationMgr {
    private static final String[] LOCATION = {"Locate.once"};
    private final MtSystemCallManager m = new MtSystemCallManager();
    private final String bid;

    public MtLocationManagerImpl(Context context, String bid) {
        super(context, bid);
        this.bid = bid;
    }

    @Override
    public Location getLastKnownLocation(String provider) {
        // Example: "gps" and "network" give keys ending in "_gps" and "_network", cached
        // separately. A second "gps" read within 30 seconds returns the stored Location, though
        // the permission is still checked first.
        return m.getSystemCallResult(SystemApi.Location.LAST_KNOWN_LOCATION + "_" + provider, bid, LOCATION,
                () -> MtLocationManagerImpl.super.getLastKnownLocation(provider), true);
    }

    @Override
    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        // If refused, the listener is never registered and so receives no updates; the caller is
        // not told.
        m.getSystemCallResult(SystemApi.Location.REQUEST_LOCATION_UPDATES, bid, LOCATION,
                () -> { MtLocationManagerImpl.super.requestLocationUpdates(provider, minTime, minDistance, listener); return null; });
    }

    @Override
    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        // The Looper overload has its own key, RLU_SLFLL, and the same rule applies: when refused,
        // nothing is registered.
        m.getSystemCallResult(SystemApi.Location.RLU_SLFLL, bid, LOCATION,
                () -> { MtLocationManagerImpl.super.requestLocationUpdates(provider, minTime, minDistance, listener, looper); return null; });
    }
}
