package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.core.render.RenderedElement;
import com.sankuai.meituan.mapsdk.maps.MapInstance;

/**
 * A polygon on the map. Stand-in for the native render engine's polygon: it keeps its options and
 * draws nothing.
 */
public class PolygonProxy extends RenderedElement {

    private final PolygonOptions options;

    public PolygonProxy(MapInstance map, String id, PolygonOptions options) {
        super(map, id);
        this.options = options;
        setZIndex(options.getZIndex());
        setVisible(options.isVisible());
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public void setFillTexture(BitmapDescriptor texture) {
        options.fillTexture(texture);
    }
}
