package com.sankuai.meituan.mapsdk.core.widgets;

/**
 * The map view's widgets: the zoom delegate that hears camera zoom changes (ZoomUpdateTask).
 */
public class WidgetController {

    public ZoomDelegate zoomDelegate;
}
