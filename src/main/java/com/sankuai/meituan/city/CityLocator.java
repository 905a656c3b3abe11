/*
 * Keeps the selected city id in shared preferences and a map of known cities, and runs one locate
 * request at a time. requestLocateCity starts a timeout timer and a session, then answers from a
 * cached fix or waits for one network update. onFix and handleTimeout both end in finishLocate,
 * whose finished flag lets only the first caller answer. A located city that differs from the
 * saved id is stored and announced to every change listener; session, timer and the finished flags
 * are guarded by the locator's own monitor.
 */
package com.sankuai.meituan.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.base.CityLocationListener;
import com.meituan.android.base.LocateCityChangeListener;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.OpenCity;
import com.sankuai.meituan.model.CityArea;
import com.sankuai.meituan.model.dao.City;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The selected city and its area, and the locate-city request: a location fix is matched to a
 * city (the open city the fix names, else the nearest known city); when no fix comes before the
 * timeout, the request fails and callers fall back to the selected city.
 */
public class CityLocator {

    static final String PREFS = "city_locator";
    static final String KEY_CITY_ID = "city_id";
    public static final long LOCATE_TIMEOUT = 10000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Known cities by id; matchCity adds an open city that a fix names when it is not yet here.
     */
    private final Map<Long, City> cities = new ConcurrentHashMap<>();
    private final List<LocateCityChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile CityArea area;
    /**
     * The request still waiting for an answer, or null; read and written under the locator's
     * monitor.
     */
    private LocateSession session;
    /**
     * Single-update listeners registered with the LocationManager and not yet removed;
     * handleTimeout unregisters them.
     */
    private final List<LocationListener> pendingListeners = new CopyOnWriteArrayList<>();

    /** Set when the locating SDK answered; the timeout timer reads and clears it. */
    volatile boolean sdkLocateSuccess;
    LocateTimeoutTimer timeoutTimer;

    public CityLocator(Context context) {
        // The application context is kept when there is one; a null context stays null, and
        // getCityId then answers -1, meaning no saved city.
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getCityId() {
        return context == null ? -1L : prefs().getLong(KEY_CITY_ID, -1L);
    }

    public City getCity(long cityId) {
        return cities.get(cityId);
    }

    public City getCity() {
        return getCity(getCityId());
    }

    public City getCurrentCity() {
        return getCity();
    }

    public CityArea getArea() {
        return area;
    }

    public void addCityChangeListener(LocateCityChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeCityChangeListener(LocateCityChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks for one fix and answers the listener with the located city id, or with a failure when
     * no known city matches or nothing comes within {@link #LOCATE_TIMEOUT}. noCache skips the last
     * known fix.
     */
    @SuppressLint("MissingPermission")
    public void requestLocateCity(Context ctx, String token, boolean noCache, CityLocationListener listener) {
        final LocateSession current = new LocateSession(this, listener);
        // Under the monitor the previous timer is cancelled and this session becomes the pending
        // one, so the new timeout can only fail this request; a late fix for an older request
        // still finishes that request's own timing.
        synchronized (this) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            session = current;
            // Cleared so the new timer does not take the previous request's fix for this one.
            sdkLocateSuccess = false;
            timeoutTimer = new LocateTimeoutTimer(this, LOCATE_TIMEOUT);
            timeoutTimer.start();
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service the failure is posted to the main thread rather than answered
        // inline.
        if (manager == null) {
            handler.post(new LocateFailureTask(current));
            return;
        }
        try {
            // Unless noCache is set, the network provider's last fix is tried first and the GPS
            // provider's second; a cached fix answers the listener on the calling thread before
            // this method returns.
            Location last = noCache ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last == null && !noCache) {
                last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (last != null) {
                onFix(current, new MtLocation(last));
                return;
            }
            // The listener captures this session, so its fix finishes this request even after a
            // newer one started; the update is delivered on the main looper.
            LocationListener fixListener = location -> onFix(current, new MtLocation(location));
            pendingListeners.add(fixListener);
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, fixListener, Looper.getMainLooper());
        } catch (RuntimeException e) {
            handler.post(new LocateFailureTask(current));
        }
    }

    private void onFix(LocateSession current, MtLocation location) {
        sdkLocateSuccess = true;
        finishLocate(current.timing, location);
    }

    /**
     * The timer ran out or saw the fix: the location requests still waiting are dropped, and the
     * pending request, if any, fails.
     */
    static void handleTimeout(CityLocator owner) {
        LocateSession current;
        // Session and timer are taken and cleared together under the same monitor
        // requestLocateCity uses to set them.
        synchronized (owner) {
            current = owner.session;
            owner.session = null;
            owner.timeoutTimer = null;
        }
        if (!owner.pendingListeners.isEmpty()) {
            LocationManager manager = (LocationManager) owner.context.getSystemService(Context.LOCATION_SERVICE);
            // Removing while iterating works because the copy-on-write list iterates over a
            // snapshot.
            for (LocationListener pending : owner.pendingListeners) {
                owner.pendingListeners.remove(pending);
                manager.removeUpdates(pending);
            }
        }
        if (current != null) {
            finishLocate(current.timing, null);
        }
    }

    /** Ends a request once: a located known city is selected and announced, else it fails. */
    static void finishLocate(LocateSession.Timing timing, MtLocation location) {
        CityLocator owner = timing.owner;
        // The finished check and set happen under the monitor, so of several calls for the same
        // timing only the first goes on.
        synchronized (owner) {
            if (timing.finished) {
                return;
            }
            timing.finished = true;
            // Cleared only while it still belongs to this timing: when request A is replaced by B
            // and A's fix arrives late, session stays B.
            if (owner.session != null && owner.session.timing == timing) {
                owner.session = null;
            }
        }
        City city = location == null ? null : owner.matchCity(location);
        // A timeout passes a null location, which fails the same way as a fix that matches no
        // city.
        if (city == null || city.id == null) {
            if (timing.listener != null) {
                timing.listener.onRequestLocateCityFailed();
            }
            return;
        }
        long cityId = city.id;
        // Called outside the monitor in this order: the raw location, then change listeners if the
        // city differs from the saved one, then the city id.
        if (timing.listener != null) {
            timing.listener.onRequestLocationSucceeded(location);
        }
        // A city equal to the saved id is neither stored nor announced; the listener still gets
        // its id.
        if (cityId != owner.getCityId()) {
            owner.prefs().edit().putLong(KEY_CITY_ID, cityId).apply();
            for (LocateCityChangeListener l : owner.listeners) {
                l.onLocateCityChanged(cityId);
            }
        }
        if (timing.listener != null) {
            timing.listener.onRequestLocateCitySucceeded(cityId);
        }
    }

    private City matchCity(MtLocation location) {
        OpenCity open = location.getOpenCity();
        // An open city with a positive id wins over distance; a new one is built from its name,
        // pinyin and the fix's coordinates and cached, so later fixes return the same object.
        if (open != null && open.mtId > 0) {
            City city = cities.get(open.mtId);
            if (city == null) {
                city = new City();
                city.id = open.mtId;
                city.name = open.name;
                city.pinyin = open.pinyin;
                city.lat = location.getLatitude();
                city.lng = location.getLongitude();
                cities.put(open.mtId, city);
            }
            return city;
        }
        // Otherwise the known city with coordinates nearest by distanceBetween is chosen: for
        // cities 3 km and 40 km away, the 3 km one wins. Ties keep the first seen in map order; no
        // usable city gives null.
        City nearest = null;
        float best = Float.MAX_VALUE;
        float[] result = new float[1];
        for (City city : cities.values()) {
            if (city.lat == null || city.lng == null) {
                continue;
            }
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), city.lat, city.lng, result);
            if (result[0] < best) {
                best = result[0];
                nearest = city;
            }
        }
        return nearest;
    }
}
