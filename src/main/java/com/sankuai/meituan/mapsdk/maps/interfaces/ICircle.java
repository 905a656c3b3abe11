package com.sankuai.meituan.mapsdk.maps.interfaces;

import androidx.annotation.NonNull;
import com.sankuai.meituan.mapsdk.maps.model.*;

/**
 * A circle on the map: centre, radius, fill and stroke, and whether it masks the map. The map core implements it; the
 * model proxy (CircleWrapper) forwards to it.
 */
public interface ICircle extends IMapElement {

    @Deprecated boolean contains(@NonNull LatLng latLng);

    LatLng getCenter();

    int getFillColor();

    double getRadius();

    int getStrokeColor();

    float getStrokeWidth();

    boolean isMask();

    void setCenter(@NonNull LatLng latLng);

    void setFillColor(int i);

    void setLevel(int i);

    void setMask(boolean z);

    void setRadius(double d);

    void setStrokeColor(int i);

    void setStrokeWidth(float f);
}
