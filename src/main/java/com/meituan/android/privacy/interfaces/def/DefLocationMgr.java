/*
 * Relays location reads and update subscriptions to the platform LocationManager found through the
 * context at construction. Listeners registered through either requestLocationUpdates overload are
 * removed with removeUpdates on the same object. With no service, getters answer null or false and
 * subscription calls are skipped, so the listener then never receives callbacks.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import android.location.LocationManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;
import com.meituan.android.privacy.interfaces.MtLocationManager;
import java.util.List;

/**
 * Unguarded fallback for MtLocationManager, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefLocationMgr implements MtLocationManager {
    protected LocationManager mTarget;

    public DefLocationMgr(Context context, String bid) {
        mTarget = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Location getLastKnownLocation(String provider) {
        return mTarget == null ? null : mTarget.getLastKnownLocation(provider);
    }

    @Override
    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        if (mTarget != null) {
            // With no Looper argument, the platform delivers on the calling thread's looper, so
            // this overload must be called from a thread that has one.
            mTarget.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    @Override
    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        if (mTarget != null) {
            // Updates are delivered on the given looper's thread instead of the caller's.
            mTarget.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        }
    }

    @Override
    public void removeUpdates(LocationListener listener) {
        if (mTarget != null) {
            mTarget.removeUpdates(listener);
        }
    }

    @Override
    public boolean isProviderEnabled(String provider) {
        // False is also the answer when there is no service, which looks the same as a disabled
        // provider.
        return mTarget == null ? false : mTarget.isProviderEnabled(provider);
    }

    @Override
    public List<String> getAllProviders() {
        return mTarget == null ? null : mTarget.getAllProviders();
    }
}
