/*
 * Registers one Android LocationListener per MTLocationListener with the device's LocationManager
 * and relays its fixes as MTLocation objects. start first drops any earlier registration for the
 * same listener, then picks the GPS provider when it is on and the network provider otherwise, and
 * posts a timeout on the listener's handler. Fixes arrive on the chosen looper, and a single
 * request is removed at its first fix or at its timeout. Failures are delivered as an MTLocation
 * with a non-SUCCESS status, posted to the same handler. The latest device fix of any registration
 * is kept for locationFingerprint.
 */
package com.sankuai.meituan.location.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mapsdk.maps.model.CoordType;
import com.sankuai.meituan.mapsdk.maps.util.CoordinateConverter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's location manager: it hands requests on to Android's LocationManager (the device)
 * and answers each listener with MTLocation fixes in WGS84, or with a TIMEOUT / PERMISSION_DENIED /
 * LOCATION_DISABLED result when no fix comes.
 */
public final class MTLocationManager {

    private static final MTLocationManager INSTANCE = new MTLocationManager();

    /**
     * Keyed by the caller's listener, so each listener has at most one live registration; the map
     * rejects null keys, which is why removal checks for null first.
     */
    private final Map<MTLocationListener, Registration> registrations = new ConcurrentHashMap<>();
    /**
     * The last fix from any registration, written on that registration's looper thread and read by
     * locationFingerprint from any thread, hence volatile.
     */
    private volatile Location lastFix;

    private MTLocationManager() {
    }

    public static MTLocationManager instance() {
        return INSTANCE;
    }

    public void requestMTLocationUpdates(MTLocationRequest request, MTLocationListener listener, Looper looper) {
        start(request, listener, looper, false);
    }

    public void requestSingleMTLocationUpdate(MTLocationRequest request, MTLocationListener listener, Looper looper) {
        start(request, listener, looper, true);
    }

    public void removeMTLocationUpdates(MTLocationListener listener) {
        Registration r = listener == null ? null : registrations.remove(listener);
        if (r != null) {
            r.stop();
        }
    }

    /** Converts between WGS84 and GCJ02; target is the datum wanted. */
    public Coordinate coordinateConvert(double latitude, double longitude, MTLocation.CoordinateType target) {
        // A WGS84 target goes through transformCoordinate and any other target through
        // convertCoordinate from WGS84; in both cases the array holds latitude then longitude.
        double[] out = target == MTLocation.CoordinateType.WGS84
                ? CoordinateConverter.transformCoordinate(new double[]{latitude, longitude}, 2)
                : CoordinateConverter.convertCoordinate(new double[]{latitude, longitude}, CoordType.WGS84, 1);
        // When the converter returns null, the input coordinates come back unchanged, so callers
        // always get a Coordinate.
        return out == null ? new Coordinate(latitude, longitude) : new Coordinate(out[0], out[1]);
    }

    /** A JSON summary of the last fix for the scene, or "" when there is none. */
    public String locationFingerprint(String sceneToken, boolean isCache) {
        // Reads the volatile field once, so a fix arriving meanwhile cannot mix values from two
        // different fixes.
        Location fix = lastFix;
        if (fix == null) {
            return "";
        }
        try {
            // The result holds the keys scene, cache, lat, lng, acc, time and provider;
            // JSONObject.put throws for NaN or infinite doubles, and that case returns "" below.
            return new JSONObject().put("scene", sceneToken).put("cache", isCache).put("lat", fix.getLatitude())
                    .put("lng", fix.getLongitude()).put("acc", fix.getAccuracy()).put("time", fix.getTime())
                    .put("provider", fix.getProvider()).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    private void start(MTLocationRequest request, MTLocationListener listener, Looper looper, boolean single) {
        if (request == null || listener == null) {
            return;
        }
        // Replacing an earlier registration stops its updates and cancels its timeout before the
        // new one starts.
        removeMTLocationUpdates(listener);
        // A null looper means the fixes and the timeout are handled on the main thread.
        Looper target = looper != null ? looper : Looper.getMainLooper();
        Context context = ContextSingleton.getInstance();
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Registration r = new Registration(manager, listener, new Handler(target), single);
        if (manager == null) {
            // Without a LocationManager nothing is registered; the failure is posted, so the
            // listener hears of it only after start returns.
            r.fail(MTLocation.LocationStatus.LOCATION_DISABLED);
            return;
        }
        // Registered before updates are requested, so that a fix or a timeout arriving on the
        // looper can find this registration and remove it.
        registrations.put(listener, r);
        try {
            // GPS is preferred whenever it is switched on; otherwise the network provider is asked
            // for, and a provider the device lacks surfaces as the IllegalArgumentException below.
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            manager.requestLocationUpdates(provider, request.getMinTimeInterval(), request.getMinDistanceInterval(), r, target);
            // The timeout counts in milliseconds from this point; with the default request it
            // fires after 30000 ms unless a fix has come first.
            r.handler.postDelayed(r.timeout, request.getTimeout());
        } catch (SecurityException e) {
            registrations.remove(listener);
            r.fail(MTLocation.LocationStatus.PERMISSION_DENIED);
        } catch (IllegalArgumentException e) {
            registrations.remove(listener);
            r.fail(MTLocation.LocationStatus.LOCATION_DISABLED);
        }
    }

    /**
     * One live request: it is the LocationListener handed to Android, and its handler carries both
     * the timeout and any posted failure.
     */
    private final class Registration implements LocationListener {
        final LocationManager manager;
        final MTLocationListener listener;
        final Handler handler;
        final boolean single;
        /**
         * Set on the first fix and read by the timeout on the same handler thread, because updates
         * are delivered on that looper too.
         */
        boolean gotFix;
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // A continuous request that timed out stays registered after it reports TIMEOUT,
                // so later fixes still reach the listener; a single request is removed first.
                if (!gotFix) {
                    if (single) {
                        removeMTLocationUpdates(listener);
                    }
                    fail(MTLocation.LocationStatus.TIMEOUT);
                }
            }
        };

        Registration(LocationManager manager, MTLocationListener listener, Handler handler, boolean single) {
            this.manager = manager;
            this.listener = listener;
            this.handler = handler;
            this.single = single;
        }

        /**
         * Removing the callbacks keeps a stale timeout from reporting TIMEOUT after the
         * registration has been replaced or removed.
         */
        void stop() {
            handler.removeCallbacks(timeout);
            if (manager != null) {
                manager.removeUpdates(this);
            }
        }

        void fail(MTLocation.LocationStatus status) {
            // The failure carries no coordinates, only its status, and uses "none" as the provider
            // name.
            MTLocation failed = new MTLocation("none");
            failed.setStatusCode(status);
            // Posted rather than called directly, so a failure never reaches the listener from
            // inside start.
            handler.post(() -> listener.onMTLocationChanged(failed));
        }

        @Override
        public void onLocationChanged(Location location) {
            gotFix = true;
            // Stored before delivery, so locationFingerprint reflects this fix even if the
            // listener asks for it right away.
            lastFix = location;
            MTLocation fix = new MTLocation(location);
            if (single) {
                // Removed before the callback runs: if the listener re-requests from inside
                // onMTLocationChanged, its new registration is not undone afterwards.
                removeMTLocationUpdates(listener);
            }
            // Delivered directly on the looper thread; the copy keeps the defaults SUCCESS and
            // WGS84.
            listener.onMTLocationChanged(fix);
        }

        /**
         * Provider status changes are ignored; only fixes and the timeout produce results.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
