package com.meituan.msi.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.msi.MsiTestContainer;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.api.location.MsiLocationLoaderCreator;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Location, from the app's start: the location loader that the gateway's registry creates
 * (the host sets no provider of its own); a fix from the device reaches the API's listener as an
 * MsiLocation, and a stopped loader reports that it has none.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the privacy guard and the location SDK keep the context of the app that started first.
@Config(instrumentedPackages = "com.meituan.msi.location")
public class MSILocationLoaderTest {

    @Test
    public void deviceFixReachesTheListenerAndAStoppedLoaderHasNone() {
        // the privacy guard and the location SDK are what the app's launch tasks set up
        MsiTestContainer container = new MsiTestContainer();
        Activity activity = container.activity;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        LocationLoaderConfig config = new LocationLoaderConfig();
        // a token the app's privacy policy lets locate, so a started privacy guard allows it too
        config.token = "mark.default.token";
        config.businessName = "test";
        // the creator the gateway's location provider loads when the host sets none
        MsiLocationLoaderCreator creator = ServiceLoader.loadServices(MsiLocationLoaderCreator.class,
                "msi_location_loader_creator").get(0);
        IMsiLocationLoader loader = creator.create(activity, config);
        List<Object[]> results = new ArrayList<>();
        IMsiLocation listener = (status, location, message) -> results.add(new Object[]{status, location, message});
        loader.startLocation(listener, "wgs84");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            MsiTestContainer.idle();
        }
        assertEquals(1, results.size());
        assertEquals(results.get(0)[2] + "", 0, results.get(0)[0]);
        MsiLocation location = (MsiLocation) results.get(0)[1];
        assertNotNull(location);
        assertEquals(39.9, location.latitude, 1e-6);
        assertEquals(116.4, location.longitude, 1e-6);

        loader.stopLocation();
        results.clear();
        loader.startLocation(listener, "wgs84");
        assertEquals(5, results.get(0)[0]);
        assertNull(results.get(0)[1]);
        assertEquals("locationLoader is null", results.get(0)[2]);
    }
}
