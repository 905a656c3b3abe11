package com.meituan.msi.lib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiTestContainer;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.dispather.IEventDispatcher;
import com.meituan.msi.lib.map.api.MscNativeMapDelegate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * For the map: getMSINativeView creates the map component with its markers, and the map
 * APIs reach it through the gateway by the view's ids (the render engine is a stand-in that draws
 * nothing).
 */
@RunWith(RobolectricTestRunner.class)
// The app starts once per process (MainApplication's flags): the msi tests share a sandbox of their own.
@Config(instrumentedPackages = "com.meituan.msi")
public class MapComponentTest {
    private static final String UI = "{\"viewId\":\"5\",\"pageId\":\"1\"}";

    @Test
    public void mapComponentWithMarkersAnswersItsApis() throws Exception {
        Map<Integer, View> views = new HashMap<>();
        MsiTestContainer container = new MsiTestContainer(null, views);
        JSONObject props = new JSONObject("{\"latitude\":39.9,\"longitude\":116.4,\"scale\":12,"
                + "\"markers\":[{\"id\":1,\"latitude\":39.91,\"longitude\":116.41,\"title\":\"a\"},"
                + "{\"id\":2,\"latitude\":39.92,\"longitude\":116.42}]}");
        View view = container.portal.getMSINativeView("MSIMap", "5", "1", props, new IEventDispatcher() {
            public void dispatch(EventType eventType, String eventName, String eventData, BroadcastEvent event) {
            }
            public void dispatchInner(String eventName, String eventData) {
            }
        });
        assertTrue(view instanceof MscNativeMapDelegate);
        assertNotNull(((MscNativeMapDelegate) view).getMapView());
        // the page shows the view, as a container does
        views.put(5, view);
        container.activity.addContentView(view, new android.view.ViewGroup.LayoutParams(400, 400));
        MsiTestContainer.idle();

        JsonObject overlays = container.call("getAllOverlays", "{}", UI).getAsJsonObject("responseBody");
        assertEquals("[1,2]", overlays.get("markers").toString());
        JsonObject center = container.call("getMapCenterLocation", "{}", UI).getAsJsonObject("responseBody");
        assertEquals(39.9, center.get("latitude").getAsDouble(), 1e-6);

        assertEquals(200, container.call("moveToMapLocation", "{\"latitude\":31.2,\"longitude\":121.5}", UI).get("statusCode").getAsInt());
        center = container.call("getMapCenterLocation", "{}", UI).getAsJsonObject("responseBody");
        assertEquals(121.5, center.get("longitude").getAsDouble(), 1e-6);

        container.call("removeMapMarkers", "{\"markerIds\":[1]}", UI);
        overlays = container.call("getAllOverlays", "{}", UI).getAsJsonObject("responseBody");
        assertEquals("[2]", overlays.get("markers").toString());

        // a bad coordinate is refused with the map's error code
        JsonObject bad = container.call("moveToMapLocation", "{\"latitude\":200,\"longitude\":0}", UI);
        assertTrue(bad.toString(), bad.toString().contains("latitude or longitude is invalid"));
    }
}
