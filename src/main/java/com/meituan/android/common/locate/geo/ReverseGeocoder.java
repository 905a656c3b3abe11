/*
 * Fills a location's address with the first result from the platform Geocoder and returns a status
 * code. getFromLocation blocks during the lookup, so callers need to keep this off the main
 * thread. The cacheOnly flag is not read. On success, the MTAddress is set on the location, and
 * its first address line goes into extras under "address".
 */
package com.meituan.android.common.locate.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.MTAddress;

import java.util.List;

/**
 * Gives a location its address through the platform geocoder. Codes: 0 done, 1 no geocoder,
 * 2 no address found, 3 failed.
 */
public final class ReverseGeocoder {
    private static final ReverseGeocoder INSTANCE = new ReverseGeocoder();

    private ReverseGeocoder() {
    }

    public static ReverseGeocoder getInstance() {
        return INSTANCE;
    }

    public int reverseGeocode(MtLocation location, Bundle extras, Context context, boolean cacheOnly) {
        // Without a geocoder backend this returns 1 before any lookup.
        if (!Geocoder.isPresent()) return 1;
        try {
            // Asks for at most one result for the location's latitude and longitude.
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // Null or empty results return 2 and leave the location unchanged.
            if (list == null || list.isEmpty()) return 2;
            Address a = list.get(0);
            MTAddress address = new MTAddress();
            address.country = a.getCountryName();
            address.province = a.getAdminArea();
            address.city = a.getLocality();
            address.district = a.getSubLocality();
            address.detail = a.getAddressLine(0);
            location.setMtAddress(address);
            // Extras are optional; a null bundle skips only this step.
            if (extras != null) extras.putString("address", address.detail);
            return 0;
        } catch (Exception e) {
            return 3;
        }
    }
}
