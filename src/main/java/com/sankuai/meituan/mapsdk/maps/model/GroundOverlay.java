package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.core.render.RenderedElement;
import com.sankuai.meituan.mapsdk.maps.MapInstance;

/**
 * A ground overlay on the map (the map SDK's ground overlay).
 * Stand-in for the native render engine's overlay: it keeps its options and draws nothing.
 */
public class GroundOverlay extends RenderedElement {

    private final GroundOverlayOptions options;

    public GroundOverlay(MapInstance map, String id, GroundOverlayOptions options) {
        super(map, id);
        this.options = options;
        setZIndex(options.getZIndex());
        setVisible(options.isVisible());
    }

    public GroundOverlayOptions getOptions() {
        return options;
    }

    public void setPositionFromBounds(LatLngBounds bounds) {
        options.setBounds(bounds);
    }

    public void setImage(BitmapDescriptor image) {
        options.setImage(image);
    }

    /** The opacity (1 is fully opaque), as the options' setAlpha takes it. */
    public void setAlpha(float alpha) {
        options.setAlpha(alpha);
    }
}
