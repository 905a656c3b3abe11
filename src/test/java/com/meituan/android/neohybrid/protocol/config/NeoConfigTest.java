/*
 * Parses a container URI into NeoConfig and reads back the page settings and per-plugin config
 * beans. The plugin_config query value is a JSON array of objects keyed by plugin_name. A known
 * plugin name yields its typed bean, and an unknown one yields null. Broken JSON or mistyped
 * values leave the defaults in place.
 */
package com.meituan.android.neohybrid.protocol.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.view.View;

import com.meituan.android.neohybrid.protocol.utils.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NeoConfigTest {

    /**
     * Builds a URI whose url, neo_scene and is_preload are fixed, so only plugin_config varies.
     * The builder encodes the JSON, and MapUtils.fromUri turns the query into the argument map.
     */
    private static NeoConfig configOf(String pluginConfig) {
        Uri uri = new Uri.Builder().scheme("exampleapp").authority("hybrid.example").appendPath("browser")
                .appendQueryParameter("url", "http://127.0.0.1:8080/page.html")
                .appendQueryParameter("neo_scene", "pay_scene")
                .appendQueryParameter("is_preload", "1")
                .appendQueryParameter("plugin_config", pluginConfig)
                .build();
        return new NeoConfig(MapUtils.fromUri(uri));
    }

    @Test
    public void containerArgumentsGiveThePagePluginsAndTheirConfigBeans() {
        // Three plugins: nsf with a nested params object, loading with a numeric duration and a
        // flag, and statistic with no settings.
        NeoConfig config = configOf("[{\"plugin_name\":\"nsf\",\"nsf_url\":\"/api/nsf\",\"nsf_params\":{\"a\":1}},"
                + "{\"plugin_name\":\"loading\",\"loading_duration\":3000,\"loading_container_visible\":1},"
                + "{\"plugin_name\":\"statistic\"}]");

        assertEquals("http://127.0.0.1:8080/page.html", config.getUrl());
        assertEquals("pay_scene", config.getScene());
        assertTrue(config.isPreload());
        // The URI gives no page type, so "page" is the default.
        assertEquals("page", config.getPageType());
        // Plugin names come back in the order they appear in the JSON array.
        assertEquals(Arrays.asList("nsf", "loading", "statistic"), new ArrayList<>(config.getPluginNames()));

        NSFConfig nsf = (NSFConfig) config.getPluginConfig("nsf");
        assertEquals("/api/nsf", nsf.getNsf());
        // The nested nsf_params object is kept as its JSON text, not as a map.
        assertEquals("{\"a\":1}", nsf.getNsfParams());
        LoadingConfig loading = (LoadingConfig) config.getPluginConfig("loading");
        assertEquals(3000L, loading.getLoadingDuration());
        // A loading_container_visible of 1 maps to View.VISIBLE, and loading_visible is absent
        // here, so it stays true.
        assertEquals(View.VISIBLE, loading.isLoadingContainerVisible());
        assertTrue(loading.isLoadingVisible());
        // A plugin without a registered config bean runs without one.
        assertNull(config.getPluginConfig("statistic"));
    }

    @Test
    public void malformedPluginConfigAndWrongValueShapesKeepTheDefaults() {
        // Truncated JSON gives an empty plugin list rather than an exception.
        NeoConfig broken = configOf("[{\"plugin_name\":");
        assertTrue(broken.getPluginNames().isEmpty());

        NeoConfig config = configOf("[{\"plugin_name\":\"loading\",\"loading_duration\":\"soon\",\"loading_visible\":0}]");
        LoadingConfig loading = (LoadingConfig) config.getPluginConfig("loading");
        // "soon" is not a number, so the duration keeps its default of 5000.
        assertEquals(5000L, loading.getLoadingDuration());
        assertFalse(loading.isLoadingVisible());
        // With loading_container_visible absent, the container defaults to View.INVISIBLE.
        assertEquals(View.INVISIBLE, loading.isLoadingContainerVisible());
    }
}
