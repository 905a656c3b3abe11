/*
 * Builds a fresh MtLocation from an optional source location plus a provider and status code,
 * marks it callback-ready in its extras, and hands it to the loader's dispatcher.
 */
package com.meituan.android.common.locate.loader;

import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.strategy.PassiveStrategy;
import com.meituan.android.common.locate.util.LocationUtils;

import org.json.JSONObject;

final class LocationProviderTask implements Runnable {
    final LocationDispatcher loader;
    final MtLocation location;
    final String provider;
    final int statusCode;

    LocationProviderTask(LocationDispatcher loader, MtLocation location, String provider, int statusCode) {
        this.loader = loader;
        this.location = location;
        this.provider = provider;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        MtLocation newLocation;
        // With no source location, a bare location is created from the provider and status alone.
        // Otherwise the source is copied and then overridden with both values.
        if (location == null) {
            newLocation = new MtLocation(provider, statusCode);
        } else {
            newLocation = new MtLocation(location);
            newLocation.setProvider(provider);
            newLocation.setStatusCode(statusCode);
        }
        Bundle extras = newLocation.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // The flag is written into the extras of the new location, creating a Bundle first when
        // there is none.
        extras.putBoolean("is_can_callback", true);
        newLocation.setExtras(extras);
        // The loader's status is updated before dispatch, so code reading it during dispatch sees
        // the new value.
        loader.statusCode = newLocation.getStatusCode();
        // The third argument is false only when the loader's strategy is a PassiveStrategy.
        loader.dispatchLocation(newLocation, newLocation, !(loader.strategy instanceof PassiveStrategy));
        LocationUtils.recordLocation((JSONObject) null);
    }
}
