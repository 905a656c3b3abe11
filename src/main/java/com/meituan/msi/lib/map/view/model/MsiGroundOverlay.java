/*
 * Manages one ground overlay on a map instance. Each setter stores its value and, once addToMap
 * has created the live overlay, also pushes the value to it. Before that, the values are only kept
 * and are applied all at once through the options. removeFromMap takes the overlay off the map but
 * keeps the reference.
 */
package com.meituan.msi.lib.map.view.model;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlay;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;

public class MsiGroundOverlay implements IMsiMapElement {
    private final MapInstance mtMap;

    private GroundOverlay groundOverlay;

    private LatLngBounds bounds;

    private BitmapDescriptor image;

    private boolean visible = true;

    private float zIndex = 1.0f;

    /**
     * Default 1.0 means fully opaque, which addToMap turns into transparency 0. For example, an
     * opacity of 0.25 becomes transparency 0.75.
     */
    private float opacity = 1.0f;


    public MsiGroundOverlay(MapInstance mtMap) {
        this.mtMap = mtMap;
    }

    @Override
    public void addToMap() {
        GroundOverlayOptions options = new GroundOverlayOptions();
        options.setBounds(bounds);
        options.setImage(image);
        options.setVisible(visible);
        options.setZIndex(zIndex);
        // the overlay options take transparency, the inverse of opacity
        options.setTransparency(1 - opacity);
        // Later setters update the overlay returned here. A second call to addToMap adds another
        // overlay and replaces this reference.
        groundOverlay = mtMap.addGroundOverlay(options);
    }

    @Override
    public void removeFromMap() {
        // Before addToMap there is no overlay, so removing does nothing.
        if (groundOverlay != null) {
            groundOverlay.remove();
        }
    }

    public GroundOverlay getGroundOverlay() {
        return groundOverlay;
    }

    public void bounds(LatLngBounds bounds) {
        this.bounds = bounds;
        // Without a live overlay, the bounds are only stored for the next addToMap.
        if (groundOverlay != null) {
            groundOverlay.setPositionFromBounds(bounds);
        }
    }

    public void image(BitmapDescriptor image) {
        this.image = image;
        if (groundOverlay != null) {
            groundOverlay.setImage(image);
        }
    }

    public void opacity(float opacity) {
        this.opacity = opacity;
        if (groundOverlay != null) {
            // Alpha is opacity itself, so no inversion here: a live change matches what a
            // fresh add would apply through transparency.
            groundOverlay.setAlpha(opacity);
        }
    }

    public void visible(boolean visible) {
        this.visible = visible;
        if (groundOverlay != null) {
            groundOverlay.setVisible(visible);
        }
    }

    public void zIndex(float zIndex) {
        this.zIndex = zIndex;
        if (groundOverlay != null) {
            groundOverlay.setZIndex(zIndex);
        }
    }
}
