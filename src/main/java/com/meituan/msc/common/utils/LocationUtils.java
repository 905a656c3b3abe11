/*
 * Turns device location into MsiLocation objects, either from the last cached fix or from a live
 * request, and checks location permissions. Both paths honour the caller's coordinate type. For
 * "wgs84", the cached path prefers raw GPS extras, while the live path converts non-WGS84 fixes
 * through the location manager. Live results reach the caller through a weakly held
 * LocationCallback on the calling thread's Looper.
 */
package com.meituan.msc.common.utils;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.MtLocationCache;
import com.meituan.msc.modules.api.map.LocationCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.sankuai.meituan.location.api.Coordinate;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationManager;
import com.sankuai.meituan.location.api.MTLocationRequest;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

public final class LocationUtils {

    /**
     * Returns null when the cache has no fix for this type. coordinateType must be non-null, since
     * contentEquals is called on it.
     */
    public static MsiLocation getCachedLocation(String type, String coordinateType) {
        MtLocation location = MtLocationCache.getInstance().getLastKnownLocation(type);
        if (location != null) {
            MsiLocation msiLocation = new MsiLocation();
            if (coordinateType.contentEquals("wgs84")) {
                BaseBundle bundle = location.getExtras();
                // Both gpslat and gpslng must be present; if either is missing, the fix's default
                // latitude and longitude are used even for wgs84.
                if (bundle != null && bundle.containsKey("gpslat") && bundle.containsKey("gpslng")) {
                    msiLocation.latitude = bundle.getDouble("gpslat");
                    msiLocation.longitude = bundle.getDouble("gpslng");
                } else {
                    msiLocation.latitude = location.getLatitude();
                    msiLocation.longitude = location.getLongitude();
                }
            } else {
                msiLocation.latitude = location.getLatitude();
                msiLocation.longitude = location.getLongitude();
            }
            msiLocation.accuracy = location.getAccuracy();
            msiLocation.mtTimestamp = location.getTime();
            return msiLocation;
        }
        return null;
    }

    /**
     * Registers a listener that stays active until a successful fix arrives or the callback has
     * been collected. Only a weak reference is held, so this request does not keep the caller
     * alive.
     */
    public static void requestLocation(String type, String coordinateType, WeakReference<LocationCallback> callbackRef) {
        MTLocationListener l = new MTLocationListener() {
            @Override
            public void onMTLocationChanged(MTLocation mtLocation) {
                LocationCallback callback = callbackRef.get();
                // A collected callback means nobody is waiting, so the listener unregisters itself
                // instead of delivering.
                if (callback == null) {
                    MTLocationManager.instance().removeMTLocationUpdates(this);
                    return;
                }
                // Failure paths leave the listener registered, so a later update can still reach
                // onFail again or onSuccess.
                if (mtLocation == null) {
                    MSCLogger.warn("LocationUtils", "location is null");
                    callback.onFail();
                    return;
                }

                if (mtLocation.getStatusCode() != MTLocation.LocationStatus.SUCCESS) {
                    MSCLogger.warn("LocationUtils", "get location failed, status:" +
                            mtLocation.getStatusCode());
                    callback.onFail();
                    return;
                }

                // Unregistering before building the result stops further updates, so the callback
                // normally gets one onSuccess.
                MTLocationManager.instance().removeMTLocationUpdates(this);

                MsiLocation location = new MsiLocation();
                // Conversion runs only when the caller wants wgs84 and the fix is in another
                // system. A fix already in WGS84, or any other requested type, passes through
                // unrounded.
                if (mtLocation.getCoordinateType() != MTLocation.CoordinateType.WGS84 && TextUtils.equals(coordinateType,
                        "wgs84")) {
                    Coordinate coordinate = MTLocationManager.instance().coordinateConvert(mtLocation.getLatitude(),
                            mtLocation.getLongitude(), MTLocation.CoordinateType.WGS84);
                    // Converted values are rounded to 6 decimals with HALF_UP. For example,
                    // 116.3974285 becomes 116.397429 and 39.9087654 becomes 39.908765.
                    location.longitude = BigDecimal.valueOf(coordinate.getLongitude()).setScale(6, RoundingMode.HALF_UP)
                            .doubleValue();
                    location.latitude = BigDecimal.valueOf(coordinate.getLatitude()).setScale(6, RoundingMode.HALF_UP)
                            .doubleValue();
                    location.accuracy = mtLocation.getAccuracy();
                } else {
                    location.latitude = mtLocation.getLatitude();
                    location.longitude = mtLocation.getLongitude();
                    location.accuracy = mtLocation.getAccuracy();
                }
                callback.onSuccess(location);
            }

        };
        MTLocationRequest request = new MTLocationRequest(type);
        // Updates are delivered on the Looper of the thread that calls this method.
        MTLocationManager.instance().requestMTLocationUpdates(request, l, Looper.myLooper());
    }

    public static boolean hasLocationPermission(Context context, String host) {
        // Either a one-time or a continuous locate grant for this host is enough.
        return MsiPermissionGuard.checkSelfPermission(context, "Locate.once", host) ||
                MsiPermissionGuard.checkSelfPermission(context, "Locate.continuous", host);
    }

    /**
     * The array must be non-null. Null entries are skipped, and an empty array returns false.
     */
    public static boolean containsLocatePermission(String[] permissionState) {
        for (String permission : permissionState) {
            if (permission == null) {
                continue;
            }
            if (permission.equals("Locate.continuous") ||
                    permission.equals("Locate.once")) {
                return true;
            }
        }
        return false;
    }
}
