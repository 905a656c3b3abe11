package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;

/** A polyline of the native engine: the part shown and its text can be switched. */
public interface IMTPolyline extends IPolyline {

    void setTextVisibility(boolean visible);

    void setDisplayPart(float part, boolean keepText);
}
