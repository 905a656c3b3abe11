package com.sankuai.meituan.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.monitor.CacheFiles;
import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.aurora.Aurora;
import com.meituan.android.common.LocalServer;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiTestContainer;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.dispather.IEventDispatcher;
import com.meituan.msi.lib.map.api.MscNativeMapDelegate;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.sankuai.meituan.city.CityLocator;
import com.sankuai.meituan.location.api.Coordinate;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationManager;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapSdkConfig;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.callback.MapOverlayHost;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapGestureListener;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineProxy;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;
import com.sankuai.meituan.mapsdk.maps.model.animation.AlphaAnimationOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * The map part's checks from the app's start: the desk opens, the user agrees, the launch tasks run
 * (MapMarkTask among them), and the map a page asks for comes from the MSI component registry.
 * Its own sandbox (instrumentedPackages sets it apart), as the start runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.meituan.mapsdk.mt.gesture")
public class MapAppStartTest {
    private static final String UI = "{\"viewId\":\"5\",\"pageId\":\"1\"}";
    private static final IEventDispatcher NO_EVENTS = new IEventDispatcher() {
        public void dispatch(EventType eventType, String eventName, String eventData, BroadcastEvent event) {
        }

        public void dispatchInner(String eventName, String eventData) {
        }
    };

    @Test
    public void jobsRunFromTheAppsStart() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // The general config turns the map type config's switch on, so that key is subscribed too.
            server.responses.put("/horn/v1/config/AndroidMTMapGeneralConfig",
                    "{\"map_type_switch\":1,\"all_config\":{\"camera_change_threshold\":5.5,"
                            + "\"logo_url_mt_light\":\"https://logo.example/map/mt_light.png\"}}");
            // The logo's URL gets the suffix "@3"; the server setting sends it here.
            server.files.put("/map/mt_light.png@3", png(7, 3));
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // MapMarkTask started the SDK for the in-house provider; the manifest's key is a
            // placeholder, which the key check refuses.
            assertTrue(Aurora.getInstance().isTaskStarted("com.meituan.mark.ability.map.MapMarkTask"));
            assertEquals("map-key-placeholder", MapsInitializer.getMapKey());
            assertFalse(MapSdkConfig.isValidKey(MapsInitializer.getMapKey()));

            // The SDK's start subscribed its Horn keys; the server's general config is held.
            for (int i = 0; i < 300 && MapConfig.getCameraChangeThreshold("any") != 5.5; i++) {
                MsiTestContainer.idle();
            }
            assertEquals(5.5, MapConfig.getCameraChangeThreshold("any"), 1e-9);
            for (int i = 0; i < 300 && !server.requests.toString().contains("/AndroidMTMapTypeConfig"); i++) {
                MsiTestContainer.idle();
            }
            assertTrue(server.requests.toString(), server.requests.toString().contains("/horn/v1/config/AndroidMTMapTypeConfig"));

            // The app's location manager converts WGS84 to GCJ-02 (in Beijing some hundred
            // metres, mostly east) and back; a point outside China stays as it is.
            Coordinate gcj = MTLocationManager.instance().coordinateConvert(39.9087, 116.3975, MTLocation.CoordinateType.GCJ02);
            assertTrue(gcj.getLongitude() - 116.3975 > 0.004 && gcj.getLongitude() - 116.3975 < 0.008);
            Coordinate wgs = MTLocationManager.instance().coordinateConvert(gcj.getLatitude(), gcj.getLongitude(), MTLocation.CoordinateType.WGS84);
            assertEquals(39.9087, wgs.getLatitude(), 1e-6);
            assertEquals(116.3975, wgs.getLongitude(), 1e-6);
            assertEquals(2.3522, MTLocationManager.instance().coordinateConvert(48.8566, 2.3522, MTLocation.CoordinateType.GCJ02).getLongitude(), 0);

            // A page asks the component registry for a map and shows it.
            Map<Integer, View> views = new HashMap<>();
            MsiTestContainer page = new MsiTestContainer(null, views);
            View view = page.portal.getMSINativeView("MSIMap", "5", "1",
                    new JSONObject("{\"latitude\":39.9,\"longitude\":116.4,\"scale\":12}"), NO_EVENTS);
            views.put(5, view);
            page.activity.addContentView(view, new android.view.ViewGroup.LayoutParams(400, 400));
            MsiTestContainer.idle();
            MsiMapView map = ((MscNativeMapDelegate) view).getMapView();

            // The map shows the bundled logo (60x20) while the configured one downloads;
            // once it is cached, the next map shows the downloaded one.
            assertEquals(60, logoOf(map).getWidth());
            File cached = CacheFiles.getFile("map_logo/mt_light");
            for (int i = 0; i < 300 && !cached.isFile(); i++) {
                MsiTestContainer.idle();
            }
            assertTrue(server.requests.toString().contains("GET /map/mt_light.png@3?key=map-key-placeholder"));
            View second = page.portal.getMSINativeView("MSIMap", "6", "1", new JSONObject("{\"latitude\":39.9,\"longitude\":116.4}"), NO_EVENTS);
            page.activity.addContentView(second, new android.view.ViewGroup.LayoutParams(400, 400));
            MsiTestContainer.idle();
            assertEquals(7, logoOf(((MscNativeMapDelegate) second).getMapView()).getWidth());

            // The camera goes to a point, then fits the points given with padding.
            page.call("moveToMapLocation", "{\"latitude\":31.2,\"longitude\":121.5}", UI);
            assertEquals(121.5, map.getMtMap().getCameraPosition().target.longitude, 1e-6);
            page.call("includeMapPoints", "{\"points\":[{\"latitude\":39.8,\"longitude\":116.3},"
                    + "{\"latitude\":40.0,\"longitude\":116.5}],\"padding\":[20,20,20,20]}", UI);
            CameraPosition fitted = map.getMtMap().getCameraPosition();
            assertEquals(39.9, fitted.target.latitude, 0.01);
            assertEquals(116.4, fitted.target.longitude, 1e-6);

            // A line and a marker on the app's map keep their options; the line is erased up
            // to a point on it, and the marker animates.
            LatLng a = new LatLng(39.8, 116.3);
            LatLng b = new LatLng(39.85, 116.35);
            LatLng c = new LatLng(40.0, 116.5);
            PolylineProxy line = map.getMtMap().addPolyline(new PolylineOptions().add(a).add(b).add(c).width(8f));
            assertEquals(8f, line.getWidth(), 0f);
            // Erased on the first segment to its middle: the line starts there.
            LatLng middle = new LatLng(39.825, 116.325);
            line.eraseTo(0, middle);
            assertEquals(java.util.Arrays.asList(middle, b, c), line.getPoints());
            MarkerOptions options = new MarkerOptions().position(fitted.target).alpha(1f);
            MarkerProxy marker = map.getMtMap().addMarker(options);
            assertSame(options, marker.getOptions(null));
            marker.startAnimation(new AlphaAnimationOptions(1f, 0.2f).duration(100L));
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            assertEquals(0.2f, options.getAlpha(), 1e-6f);

            // Info windows. A marker the page adds with an "always" callout shows the callout
            // that the app's adapter builds, above the marker; a tap on it reaches the map's host;
            // hidden, it stays on the map unseen.
            List<Object> taps = new CopyOnWriteArrayList<>();
            map.getMtMap().setMapHost(new MapOverlayHost() {
                public void onInfoWindowClick(MarkerProxy marker) { taps.add(marker); }
                public void onInfoWindowClickLocation(int width, int height, int offsetX, int offsetY) { taps.add(offsetX + "," + offsetY); }
            });
            page.call("addMarkers", "{\"markers\":[{\"id\":9,\"latitude\":" + fitted.target.latitude + ",\"longitude\":"
                    + fitted.target.longitude + ",\"callout\":{\"content\":\"Gate 2\",\"display\":\"ALWAYS\"}}]}", UI);
            shadowOf(Looper.getMainLooper()).idle();
            View frame = infoWindowOf(map);
            android.view.ViewGroup callout = (android.view.ViewGroup) ((android.view.ViewGroup) frame).getChildAt(0);
            assertEquals("Gate 2", ((TextView) callout.getChildAt(0)).getText().toString());
            android.graphics.Point at = map.getMtMap().getRenderer().getScreenCoordinateByLatLng(fitted.target);
            assertEquals(at.y, frame.getY() + callout.getMeasuredHeight(), 1f);
            long down = SystemClock.uptimeMillis();
            touch(map, down, MotionEvent.ACTION_DOWN, frame.getX() + 3, frame.getY() + 4);
            touch(map, down, MotionEvent.ACTION_UP, frame.getX() + 3, frame.getY() + 4);
            assertEquals(taps.toString(), 2, taps.size());
            MarkerProxy tapped = (MarkerProxy) taps.get(0);
            assertEquals(9, ((JsonObject) tapped.getObject()).get("id").getAsInt());
            assertEquals("3,4", taps.get(1));
            tapped.hideInfoWindow();
            assertFalse(tapped.isInfoWindowShown());
            assertEquals(View.INVISIBLE, frame.getVisibility());
            // Without a callout, the default window shows the marker's title and snippet.
            MarkerProxy pin = map.getMtMap().addMarker(new MarkerOptions().position(fitted.target).title("Stop"));
            pin.setSnippet("Gate 3");
            pin.showInfoWindow();
            View window = infoWindowOf(map);
            assertEquals("Stop", ((TextView) window.findViewById(com.sankuai.meituan.mapsdk.mtmapadapter.R.id.infowindow_title)).getText().toString());
            assertEquals("Gate 3", ((TextView) window.findViewById(com.sankuai.meituan.mapsdk.mtmapadapter.R.id.infowindow_description)).getText().toString());
            pin.remove();
            assertEquals(null, window.getParent());

            // Touches on the shown map move its camera and reach the gesture listeners.
            List<String> heard = new CopyOnWriteArrayList<>();
            map.getGestureHandler().getListeners().add(recorder(heard));
            CameraPosition before = map.getMtMap().getCameraPosition();
            down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN, 200, 200);
            for (int x = 210; x <= 300; x += 10) {
                touch(view, down, MotionEvent.ACTION_MOVE, x, 200);
            }
            touch(view, down, MotionEvent.ACTION_UP, 300, 200);
            CameraPosition scrolled = map.getMtMap().getCameraPosition();
            // The map follows the finger to the right: the centre moves west.
            assertTrue(scrolled.target.longitude < before.target.longitude);
            assertEquals(before.zoom, scrolled.zoom, 0f);
            assertTrue(heard.toString(), heard.contains("scroll"));

            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN, 200, 200);
            shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
            touch(view, down, MotionEvent.ACTION_UP, 200, 200);
            assertTrue(heard.toString(), heard.contains("longPress"));
            assertEquals(scrolled.target.longitude, map.getMtMap().getCameraPosition().target.longitude, 1e-9);

            // Two fingers spread from 100 to 200 pixels apart: the map zooms in by the span's
            // log2 from where the pinch began (120 pixels).
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN, 150, 200);
            touch2(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250);
            for (int d = 60; d <= 100; d += 10) {
                touch2(view, down, MotionEvent.ACTION_MOVE, 200 - d, 200 + d);
            }
            touch2(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
            touch(view, down, MotionEvent.ACTION_UP, 100, 200);
            assertEquals(scrolled.zoom + Math.log(200 / 120.0) / Math.log(2), map.getMtMap().getCameraPosition().zoom, 1e-3);
            assertNotEquals(scrolled.zoom, map.getMtMap().getCameraPosition().zoom, 0.1f);

            // The address API answers the stored address; locating the city with no fix
            // waits out the locator's timeout and falls back to the selected city (none yet).
            RuntimeEnvironment.getApplication().getSharedPreferences("pt_address", 0).edit().putString("address_info",
                    "{\"id\":7,\"cityId\":10,\"cityName\":\"sh\",\"latitude\":31.2,\"longitude\":121.5,\"sourceType\":\"SOURCE_TYPE_USER_CHOOSE\"}").commit();
            JsonObject address = page.call("getAddressInfo", "{}").getAsJsonObject("responseBody");
            assertEquals(10, address.get("cityID").getAsInt());
            assertEquals(121.5, address.get("longitude").getAsDouble(), 0);
            AtomicReference<String> city = new AtomicReference<>();
            page.portal.invokeAsync(MsiTestContainer.request("getCityInfo", "{\"noCache\":true}"), new ApiCallback<String>() {
                public void onSuccess(String data) { city.set(data); }
                public void onFail(String error) { city.set(error); }
            });
            // The request reaches the device's location manager, which has no fix to give.
            LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            for (int i = 0; i < 300 && shadowOf(device).getLocationUpdateListeners().isEmpty(); i++) {
                MsiTestContainer.idle();
            }
            long asked = SystemClock.uptimeMillis();
            for (int i = 0; i < 30 && city.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            }
            assertTrue(SystemClock.uptimeMillis() - asked >= CityLocator.LOCATE_TIMEOUT);
            assertEquals(20002, MsiTestContainer.json(city.get()).get("errno").getAsInt());
        }
    }

    /** The frame of the info window shown last over the map. */
    private static View infoWindowOf(MsiMapView map) {
        for (int i = map.getChildCount() - 1; i >= 0; i--) {
            if (map.getChildAt(i).getClass() == android.widget.FrameLayout.class) {
                return map.getChildAt(i);
            }
        }
        throw new AssertionError("no info window");
    }

    private static Bitmap logoOf(MsiMapView map) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof ImageView) {
                return ((BitmapDrawable) ((ImageView) map.getChildAt(i)).getDrawable()).getBitmap();
            }
        }
        throw new AssertionError("no logo");
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private static MapGestureListener recorder(List<String> heard) {
        return new MapGestureListener() {
            public void onDown() { heard.add("down"); }
            public void onSingleTapUp() { heard.add("singleTapUp"); }
            public void onSingleTap() { heard.add("singleTap"); }
            public void onDoubleTap() { heard.add("doubleTap"); }
            public void onScroll() { heard.add("scroll"); }
            public void onFling() { heard.add("fling"); }
            public void onLongPress() { heard.add("longPress"); }
        };
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
    }

    /** A two-finger event: one finger at (x0, 200), the other at (x1, 200). */
    private static void touch2(View view, long down, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 200;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
    }
}
