package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.*;

/**
 * An arc on the map: stroke, gradient colours and bounds. The map core implements it; the
 * model proxy (ArcWrapper) forwards to it.
 */
public interface IArc extends IMapElement {

    float[] getGradientColorPercentage();

    int[] getGradientColors();

    void setGradientColors(float[] fArr, int[] iArr);

    void setLevel(int i);

    LatLngBounds getBounds();

    int getStrokeColor();

    float getStrokeWidth();

    void setStrokeColor(int i);

    void setStrokeWidth(float f);
}
