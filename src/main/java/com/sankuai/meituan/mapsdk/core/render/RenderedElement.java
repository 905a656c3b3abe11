package com.sankuai.meituan.mapsdk.core.render;

import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

/**
 * Stand-in base of an element of the native render engine: it keeps its id, layer and visibility
 * on the map it was added to, and draws nothing.
 */
public abstract class RenderedElement implements IMapElement {

    protected final MapInstance map;
    private final String id;
    private float zIndex;
    private boolean visible = true;

    protected RenderedElement(MapInstance map, String id) {
        this.map = map;
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void setZIndex(float f) {
        zIndex = f;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean z) {
        visible = z;
    }

    @Override
    public void remove() {
        map.removeElement(id);
    }
}
