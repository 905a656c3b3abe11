package com.sankuai.meituan.mapsdk.core.widgets;

/**
 * Hears the map's zoom change, to keep a zoom widget in step.
 */
public interface ZoomDelegate {

    void onZoomChanged(float zoom);
}
