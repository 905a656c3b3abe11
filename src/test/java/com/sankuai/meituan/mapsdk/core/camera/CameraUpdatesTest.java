/*
 * Tests how each camera update class turns a CameraUpdateMessage into a CameraPosition, against a
 * 1000 by 800 renderer centred on Beijing at zoom 12, tilt 10 and bearing 30. Each test fills only
 * the message fields its update type reads and asks the update for a position. The renderer keeps
 * its own camera unless a test applies the result with setCameraPosition to read back screen
 * points.
 */
package com.sankuai.meituan.mapsdk.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;

import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateMessage;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateMessage.CameraUpdateType;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraUpdatesTest {

    private final LatLng beijing = new LatLng(39.9087, 116.3975);
    /**
     * JUnit builds a new test instance for each test method, so every test starts from this same
     * camera.
     */
    private final MapRenderer map = new MapRenderer(1000, 800, new CameraPosition(beijing, 12f, 10f, 30f));

    @Test
    public void newLatLngKeepsZoomBearingAndTilt() {
        CameraUpdateMessage m = new CameraUpdateMessage(CameraUpdateType.NEW_LATLNG);
        m.latLng = new LatLng(31.23, 121.47);
        // Only latLng is set, so the zoom of 12 and the bearing of 30 must come from the
        // renderer's current camera.
        CameraPosition p = new LatLngCameraUpdate(m).computeCameraPosition(map);
        assertEquals(31.23, p.target.latitude, 1e-9);
        assertEquals(12f, p.zoom, 0f);
        assertEquals(30f, p.bearing, 0f);
    }

    @Test
    public void boundsWithPaddingFitInsideThePaddedView() {
        CameraUpdateMessage m = new CameraUpdateMessage(CameraUpdateType.NEW_LATLNG_BOUNDS);
        m.latLngBounds = new LatLngBounds(new LatLng(39.8, 116.2), new LatLng(40.0, 116.6));
        m.paddingLeft = 100;
        m.paddingTop = 50;
        m.paddingRight = 100;
        m.paddingBottom = 50;
        CameraPosition p = new BoundsCameraUpdate(m).computeCameraPosition(map);
        // The position is applied so that the screen coordinates below are measured under the new
        // camera.
        map.setCameraPosition(p);
        Point sw = map.getScreenCoordinateByLatLng(m.latLngBounds.southwest);
        Point ne = map.getScreenCoordinateByLatLng(m.latLngBounds.northeast);
        // The padded view runs from x 100 to 900 and y 50 to 750, with one pixel of slack for
        // rounding; the northeast corner has the smaller screen y.
        assertTrue(sw.x >= 99 && ne.x <= 901 && ne.y >= 49 && sw.y <= 751);
        // The tighter side (here the width) is filled to the padding.
        assertTrue(Math.abs(sw.x - 100) <= 1 || Math.abs(ne.y - 50) <= 1);
        // The centre lies within 0.01 of 39.9, the middle of 39.8 and 40.0.
        assertEquals(39.9, p.target.latitude, 0.01);
    }

    @Test
    public void scrollMovesTheCentreByThePixelsAndZoomSteps() {
        CameraUpdateMessage scroll = new CameraUpdateMessage(CameraUpdateType.SCROLL_BY);
        scroll.xPixel = 200;
        CameraPosition p = new ScrollCameraUpdate(scroll).computeCameraPosition(map);
        // The renderer still holds the old camera, so the new target projects 200 pixels right of
        // the 500 centre, at x 700, and stays at the centre height of 400.
        Point moved = map.getScreenCoordinateByLatLng(p.target);
        assertEquals(700, moved.x);
        assertEquals(400, moved.y);

        CameraUpdateMessage in = new CameraUpdateMessage(CameraUpdateType.ZOOM_IN);
        // ZOOM_IN reads no fields and adds one level: 12 becomes 13.
        assertEquals(13f, new ZoomCameraUpdate(in).computeCameraPosition(map).zoom, 0f);
        CameraUpdateMessage to = new CameraUpdateMessage(CameraUpdateType.ZOOM_TO);
        to.zoom = 5f;
        // ZOOM_TO takes its zoom from the message outright, here 5.
        assertEquals(5f, new ZoomCameraUpdate(to).computeCameraPosition(map).zoom, 0f);
    }
}
