package com.meituan.android.common.locate.fusionlocation;

import android.os.SystemClock;

import com.meituan.android.common.locate.MtLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hub of the fixes the loaders get: listeners hear each new fix, and the last one serves as the
 * fast location while it is younger than {@link #FAST_LOCATION_MAX_AGE_MS}.
 */
public final class FusionLocationManager {
    static final long FAST_LOCATION_MAX_AGE_MS = 60_000L;
    static final FusionLocationManager instance = new FusionLocationManager();
    /** Type of the parameter collectors of requests. */
    volatile int collectorType;

    /** Hears each new fix with its log parameters. */
    public interface LocationListener {
        void onLocationChanged(MtLocation location, Map<String, String> params);
    }

    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile MtLocation last;
    private volatile long lastTime;

    private FusionLocationManager() {
    }

    public static FusionLocationManager getInstance() {
        return instance;
    }

    public void addListener(LocationListener listener, long startTime) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    /** Nothing to fetch ahead: the last fix is kept as it arrives. */
    public void prefetchLocation() {
    }

    /** A new fix from a loader. */
    public void onNewLocation(MtLocation location) {
        if (location == null) return;
        synchronized (this) {
            last = location;
            lastTime = SystemClock.elapsedRealtime();
        }
        Map<String, String> params = new HashMap<>();
        params.put("provider", String.valueOf(location.getProvider()));
        for (LocationListener l : listeners) l.onLocationChanged(location, params);
    }

    /** The last fix while still young, else null. */
    public MtLocation getFastLocation(Map<String, String> params) {
        MtLocation l;
        long t;
        synchronized (this) {
            l = last;
            t = lastTime;
        }
        if (l == null || SystemClock.elapsedRealtime() - t > FAST_LOCATION_MAX_AGE_MS) return null;
        if (params != null) params.put("fast_age", String.valueOf(SystemClock.elapsedRealtime() - t));
        return new MtLocation(l);
    }
}
