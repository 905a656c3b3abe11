package com.sankuai.meituan.location.old;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationRequest;

/**
 * The bridge from the older locate loader to MTLocation listeners: each loaded MtLocation is
 * handed on as an MTLocation, with its status and datum; a null load is a failed result.
 */
public final class OldMTLocationManager {

    private OldMTLocationManager() {
    }

    public static void deliverLocation(MTLocationListener listener, MTLocationRequest request, Loader loader, MtLocation location) {
        if (listener == null) {
            return;
        }
        MTLocation result;
        if (location == null) {
            result = new MTLocation("none");
            result.setStatusCode(MTLocation.LocationStatus.SERVER_ERROR);
        } else {
            result = new MTLocation(location);
            if (location.getStatusCode() != MtLocation.GPS_SUCCESS) {
                result.setStatusCode(MTLocation.LocationStatus.SERVER_ERROR);
            }
            result.setCoordinateType(location.getCoordinateType() == MtLocation.COORDINATE_WGS84
                    ? MTLocation.CoordinateType.WGS84 : MTLocation.CoordinateType.GCJ02);
        }
        listener.onMTLocationChanged(result);
    }
}
