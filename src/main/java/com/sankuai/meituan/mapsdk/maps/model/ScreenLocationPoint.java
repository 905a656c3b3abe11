package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.core.render.RenderedElement;
import com.sankuai.meituan.mapsdk.maps.MapInstance;

/**
 * A point that marks a location on the screen. Stand-in for the native render engine's point: it
 * keeps its options and draws nothing.
 */
public class ScreenLocationPoint extends RenderedElement {

    private final ScreenLocationPointOptions options;

    public ScreenLocationPoint(MapInstance map, String id, ScreenLocationPointOptions options) {
        super(map, id);
        this.options = options;
    }

    public ScreenLocationPointOptions getOptions() {
        return options;
    }

    public void setStyleJSON(String styleJSON) {
        options.styleJSON(styleJSON);
    }
}
