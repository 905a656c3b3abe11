package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * The last-known-location cache that the privacy proxies read: the newest fix of each provider
 * that Android's location service still holds, loaded on demand. The enhanced copy carries the
 * lookup's timestamps in its extras.
 */
public final class LastKnownLocationCache {
    private static final LastKnownLocationCache INSTANCE = new LastKnownLocationCache();
    private static volatile Context sContext;

    private final Map<String, MtLocation> byProvider = new HashMap<>();
    private MtLocation latest;

    public static LastKnownLocationCache getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /** Loads the providers' last fixes, synchronously; no permission leaves the cache as it was. */
    public void load(Context context) {
        Context ctx = context != null ? context : sContext;
        LocationManager manager = ctx == null ? null : (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String provider : manager.getAllProviders()) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null) {
                put(provider, new MtLocation(location));
            }
        }
    }

    private synchronized void put(String provider, MtLocation location) {
        byProvider.put(provider, location);
        if (latest == null || location.getTime() >= latest.getTime()) {
            latest = location;
        }
    }

    /** The newest cached fix for a caller key (the key names the caller, not the fix). */
    public MtLocation getLocation(String key) {
        return getLatest();
    }

    public synchronized MtLocation getLatest() {
        return latest;
    }

    public synchronized MtLocation getByProvider(String provider) {
        return byProvider.get(provider);
    }

    /** Loads, then answers the newest fix. */
    public MtLocation loadLatest(Context context) {
        load(context);
        return getLatest();
    }

    public synchronized void clear() {
        byProvider.clear();
        latest = null;
    }

    /** Whether cached reads are checked against the location permission. */
    public boolean isPermissionCheck() {
        return true;
    }

    /** A copy of the location with the lookup's timestamps in its extras; null stays null. */
    public MtLocation enhance(String key, Context context, MtLocation location, String startApi, String preparedTime,
            String start, String end, String callback) {
        if (location == null) {
            return null;
        }
        MtLocation enhanced = new MtLocation(location);
        Bundle extras = enhanced.getExtras() != null ? enhanced.getExtras() : new Bundle();
        extras.putString("key", key);
        extras.putString("startApi", startApi);
        extras.putString("preparedTime", preparedTime);
        extras.putString("start", start);
        extras.putString("end", end);
        extras.putString("callback", callback);
        enhanced.setExtras(extras);
        return enhanced;
    }
}
