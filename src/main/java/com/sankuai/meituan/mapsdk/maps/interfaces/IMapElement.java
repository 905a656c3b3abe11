package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * What every element on the map has: an id, a layer order, visibility, and removal.
 */
public interface IMapElement {

    String getId();

    float getZIndex();

    boolean isVisible();

    void remove();

    void setVisible(boolean z);

    void setZIndex(float f);
}
