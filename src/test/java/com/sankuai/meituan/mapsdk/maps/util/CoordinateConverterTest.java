/*
 * Tests CoordinateConverter's pass-through and rejection cases, and that MercatorProjection's
 * toPoint and toLatLng undo each other. assertSame checks that unconverted input comes back as the
 * same array or LatLng object, not as an equal copy.
 */
package com.sankuai.meituan.mapsdk.maps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sankuai.meituan.mapsdk.mapcore.utils.MercatorProjection;
import com.sankuai.meituan.mapsdk.maps.model.CoordType;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Test;

public class CoordinateConverterTest {

    @Test
    public void pointsOutsideChinaAndShortInputsAreNotConverted() {
        double[] paris = {48.8566, 2.3522};
        // Paris in WGS84 comes back as the very array passed in.
        assertSame(paris, CoordinateConverter.convertCoordinate(paris, CoordType.WGS84, 1));
        assertEquals(0, CoordinateConverter.classifyLocation(null, CoordType.WGS84, 1));
        // A single value is short of a latitude and longitude pair, so the result is null.
        assertEquals(null, CoordinateConverter.convertCoordinate(new double[]{1.0}, CoordType.WGS84, 1));
        LatLng point = new LatLng(39.9, 116.4);
        assertSame(point, CoordinateConverter.transformLatLng(point, 1));
    }

    @Test
    public void mercatorProjectionRoundTrips() {
        // A point projected and brought back must match within 1e-9 degrees.
        LatLng back = MercatorProjection.INSTANCE.toLatLng(MercatorProjection.INSTANCE.toPoint(new LatLng(39.9, 116.4)));
        assertEquals(39.9, back.latitude, 1e-9);
        assertEquals(116.4, back.longitude, 1e-9);
    }
}
