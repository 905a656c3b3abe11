package com.sankuai.meituan.mapsdk.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapSdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapsInitializerTest {

    @Test
    public void initReadsTheManifestKeyAndRestoresTheCachedCloudConfig() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("mtmap_config", Context.MODE_PRIVATE).edit()
                .putString("AndroidMTMapGeneralConfig", "{\"all_config\":{\"camera_change_threshold\":5.5}}").commit();

        MapsInitializer.initMapSdk(app, MapsInitializer.MAP_MTMAP, 713, "uuid");

        assertEquals(5.5, MapConfig.getCameraChangeThreshold("any"), 1e-9);
        assertEquals("map-key-placeholder", MapsInitializer.getMapKey());
        // The placeholder is no real key: the key check still rejects it.
        assertFalse(MapSdkConfig.isValidKey(MapsInitializer.getMapKey()));
    }
}
