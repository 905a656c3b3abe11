/*
 * Exercises MapInstance over a 1000 by 800 MapRenderer: camera moves, a marker's options,
 * animation, z order and removal, the info window drawn into a MapContainer, and circle hit tests.
 * Marker animation runs on the main looper, so the test idles that looper before reading the end
 * position. Each test method gets a fresh map, because JUnit builds a new instance per test.
 */
package com.sankuai.meituan.mapsdk.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.maps.callback.InfoWindowAdapter;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.CircleWrapper;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;
import com.sankuai.meituan.mapsdk.maps.model.animation.PositionAnimationOptions;
import com.sankuai.meituan.mapsdk.mt.MapContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapInstanceTest {

    private final LatLng beijing = new LatLng(39.9087, 116.3975);
    private final MapInstance map = new MapInstance(new MapRenderer(1000, 800, new CameraPosition(beijing, 12f, 10f, 30f)));

    @Test
    public void cameraUpdateToAPositionIsHeldAndZoomKeepsBearing() {
        // The two-argument CameraPosition sets target and zoom 15; it also leaves bearing at 0, as
        // the later check shows.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(31.23, 121.47), 15f)));
        assertEquals(31.23, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);

        CameraUpdateMessage zoomIn = new CameraUpdateMessage(CameraUpdateMessage.CameraUpdateType.ZOOM_IN);
        // The zoom-in message is wrapped in a CameraUpdate directly rather than built through the
        // factory.
        map.moveCamera(new CameraUpdate(zoomIn));
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        // Zoom updates carry NaN bearing and tilt: the map keeps the ones it had.
        assertEquals(0f, map.getCameraPosition().bearing, 0f);
        // The target is kept as well, so only the zoom changed, 15 to 16.
        assertEquals(31.23, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void markerKeepsItsOptionsAndAnimatesItsPosition() {
        MarkerOptions options = new MarkerOptions().position(beijing).title("t").alpha(1f).zIndex(3f);
        MarkerProxy marker = map.addMarker(options);
        // The marker holds the very options instance given to addMarker, not a copy.
        assertSame(options, marker.getOptions(null));
        assertEquals("t", marker.getTitle());

        LatLng shanghai = new LatLng(31.23, 121.47);
        marker.startAnimation(new PositionAnimationOptions(shanghai).duration(100L));
        // Idling 200 ms runs the looper past the 100 ms animation, so the marker must sit at the
        // end point.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(shanghai.latitude, marker.getPosition().latitude, 1e-9);

        marker.setToTop();
        // setToTop has to lift the z index above the 3 set in the options.
        assertTrue(marker.getZIndex() > 3f);
        marker.remove();
        // After removal the map no longer finds the element by its id.
        assertNull(map.getElement(marker.getId()));
    }

    @Test
    public void infoContentsShowInTheDefaultBoxAndADisabledWindowStaysHidden() {
        MapContainer container = new MapContainer(RuntimeEnvironment.getApplication());
        // The container is set before any window is shown, so showInfoWindow has a place to add
        // its views.
        map.setMapContainer(container);
        final TextView contents = new TextView(RuntimeEnvironment.getApplication());
        map.setInfoWindowAdapter(new InfoWindowAdapter() {
            // With null from getInfoWindow, the map wraps the getInfoContents view in its default
            // box.
            public View getInfoWindow(MarkerProxy marker) { return null; }
            public View getInfoContents(MarkerProxy marker) { return contents; }
        });
        MarkerProxy marker = map.addMarker(new MarkerOptions().position(beijing));
        marker.showInfoWindow();
        ViewGroup frame = (ViewGroup) container.getChildAt(0);
        // The expected tree is the container's first child as the frame, the box as its first
        // child, and the contents view inside that box.
        assertSame(contents, ((ViewGroup) frame.getChildAt(0)).getChildAt(0));
        // Without a map host the window takes no clicks.
        assertFalse(frame.isClickable());

        marker.setInfoWindowEnable(false);
        // Disabling hides the frame that was already shown, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, frame.getVisibility());
        marker.showInfoWindow();
        // A disabled window stays hidden even when asked to show again.
        assertFalse(marker.isInfoWindowShown());
        assertEquals(View.INVISIBLE, frame.getVisibility());
    }

    @Test
    public void circleContainsPointsWithinItsRadius() {
        // The radius is taken in metres, as the two checks show.
        CircleWrapper circle = map.addCircle(new CircleOptions().center(beijing).radius(1000));
        // 0.005 degrees of latitude north is about 556 m, inside 1000; 0.02 degrees is about 2.2
        // km, outside.
        assertTrue(circle.contains(new LatLng(39.9137, 116.3975)));
        assertFalse(circle.contains(new LatLng(39.9287, 116.3975)));
    }
}
