/*
 * Tests LatLngBounds as plain JUnit with no Android runtime: boxes that cross the 180° meridian, a
 * box built from points spanning more than half the globe, null points given to the builder, and
 * whether boxes that only touch count as intersecting.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LatLngBoundsTest {

    @Test
    public void boundsAcrossTheAntimeridianKeepTheShortSpan() {
        // The corners span either 20 degrees across the antimeridian or 340 the other way; the box
        // keeps the 20, so west is 170 and east is -170.
        LatLngBounds bounds = new LatLngBounds(new LatLng(10, -170), new LatLng(-10, 170));
        assertEquals(170, bounds.southwest.longitude, 0);
        assertEquals(-170, bounds.northeast.longitude, 0);
        assertTrue(bounds.contains(new LatLng(0, 179)));
        assertFalse(bounds.contains(new LatLng(0, 0)));
        // Going east from 170 by half of 20 reaches 180.
        assertEquals(180, bounds.getCenter().longitude, 0);
        // The second box also wraps, covering 175 to -175, and overlaps the first around 180.
        assertTrue(bounds.intersects(new LatLngBounds(new LatLng(0, 175), new LatLng(5, -175))));
        // A point to the east of the box moves the east edge, not the west one.
        LatLngBounds wider = bounds.including(new LatLng(0, -160));
        assertEquals(170, wider.southwest.longitude, 0);
        assertEquals(-160, wider.northeast.longitude, 0);
    }

    @Test
    public void aBoxWiderThanHalfTheGlobeKeepsThePointsItWasBuiltFrom() {
        // The points span 200 degrees; the middle point at 0 must stay inside however the span is
        // closed.
        LatLngBounds wide = LatLngBounds.builder().include(new LatLng(0, -100)).include(new LatLng(0, 0)).include(new LatLng(0, 100)).build();
        assertTrue(wide.contains(new LatLng(0, 0)));
    }

    @Test
    public void builderSkipsNullPointsAndBoxesOnlyTouchingDoNotIntersect() {
        LatLngBounds a = LatLngBounds.builder().include(new LatLng(0, 0)).include(null).include(new LatLng(10, 10)).build();
        // The null is skipped, so the box is (0,0) to (10,10) with centre (5,5), compared through
        // LatLng equality.
        assertEquals(new LatLng(5, 5), a.getCenter());
        LatLngBounds touching = new LatLngBounds(new LatLng(10, 10), new LatLng(20, 20));
        // Sharing only the corner at (10,10) does not count as an intersection.
        assertFalse(a.intersects(touching));
        assertTrue(a.intersects(new LatLngBounds(new LatLng(5, 5), new LatLng(20, 20))));
    }
}
