/*
 * Declares what a polyline answers to: its points, set as a whole list, inserted singly or erased
 * up to an index, and its stroke as width, colour, alpha, dash pattern, per-segment colours or
 * textures. It also covers an attached text, clickability, avoidance and 3D mixing. Options move
 * in bulk through setOptions and the two getOptions forms, one of which takes a Context.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.content.Context;
import androidx.annotation.NonNull;
import com.sankuai.meituan.mapsdk.mapcore.MapCoreContextProvider;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportHelper;
import com.sankuai.meituan.mapsdk.maps.model.*;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;
import java.util.List;

/**
 * A polyline on the map: points, width, colours or pattern, text, layer and animation. The map core implements it; the
 * model proxy (PolylineProxy) forwards to it.
 */
public interface IPolyline extends IMapElement {

    /**
     * eraseTo has two overloads; the longer one adds a flag z, and this interface does not say
     * what that flag does.
     */
    void eraseTo(int i, LatLng latLng);

    PolylineOptions getOptions(Context context);

    void setOptions(PolylineOptions polylineOptions);

    void setWidth(float f);

    void eraseTo(int i, LatLng latLng, boolean z);

    PolylineOptions getOptions();

    float getAlpha();

    int getColor();

    PolylineOptions.PatternItem getPattern();

    List<LatLng> getPoints();

    Object getTag();

    PolylineOptions.Text getText();

    float getWidth();

    void insertPoint(int i, LatLng latLng);

    boolean isAvoidable();

    boolean isClickable();

    void setAlpha(float f);

    void setAvoidable(boolean z);

    void setClickable(boolean z);

    void setColor(int i);

    void setColorTexture(String str);

    void setColors(int[] iArr, int[] iArr2);

    void setCustomTextureIndex(List<Integer> list);

    void setCustomTextureList(List<BitmapDescriptor> list);

    void setDashPattern(int[] iArr);

    void setLevel(int i);

    void setMixable3D(boolean z);

    void setPattern(PolylineOptions.PatternItem patternItem);

    void setPoints(@NonNull List<LatLng> list);

    void setTag(Object obj);

    void setText(PolylineOptions.Text text);

    /**
     * Unlike IMarker's startAnimation, this one also takes a LatLng alongside the animation
     * options.
     */
    void startAnimation(AnimationOptions animationOptions, LatLng latLng);
}
