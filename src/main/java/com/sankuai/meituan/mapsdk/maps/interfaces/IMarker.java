/*
 * Declares what a marker answers to: reading and changing its position, icon, anchor, offsets,
 * rotation, scale, alpha and collision handling, showing or hiding its info window, and holding a
 * caller's tag or object. MarkerOptions moves these settings in bulk through getOptions and
 * setOptions, while the single setters change one setting at a time. Rotation can be paired with a
 * RotateIconInterceptor, which has its own set and remove calls. Besides IMapElement's remove, it
 * also declares destroy as a separate call.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sankuai.meituan.mapsdk.maps.model.*;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;
import java.util.List;

/**
 * A marker on the map: position, icon, info window, layer and animation. The map core implements it; the
 * model proxy (MarkerProxy) forwards to it.
 */
public interface IMarker extends IMapElement {

    /**
     * The info window offset has two overloads; the three-argument form adds a flag z, and this
     * interface does not say what that flag does.
     */
    void setInfoWindowOffset(int i, int i2);

    /**
     * A marker name can be given as a full MarkerOptions.MarkerName or as a plain String, but
     * getMarkerName returns only the MarkerName form.
     */
    void setMarkerName(MarkerOptions.MarkerName markerName);

    void setInfoWindowOffset(int i, int i2, boolean z);

    void setMarkerName(String str);

    void destroy();

    float getAnchorU();

    float getAnchorV();

    BitmapDescriptor getIcon();

    int getInfoWindowLevel();

    int getInfoWindowOffsetX();

    int getInfoWindowOffsetY();

    float getInfoWindowZIndex();

    MarkerOptions.MarkerName getMarkerName();

    Object getObject();

    int getOffsetX();

    int getOffsetY();

    MarkerOptions getOptions(Context context);

    /**
     * Returns a bare Object, so a caller must cast it to whatever type the underlying engine uses.
     */
    Object getPlatformMarker();

    LatLng getPosition();

    float getRotateAngle();

    float getScale();

    String getSnippet();

    Object getTag();

    String getTitle();

    void hideInfoWindow();

    boolean isDraggable();

    boolean isInfoWindowAllowOverlap();

    boolean isInfoWindowEnable();

    boolean isInfoWindowIgnorePlacement();

    boolean isInfoWindowShown();

    boolean isSelect();

    void refreshInfoWindow();

    void removeRotateIconInterceptor();

    void setAllowOverlap(boolean z);

    void setAlpha(float f);

    void setAnchor(float f, float f2);

    void setClickable(boolean z);

    void setCollisionType(MarkerCollisionType markerCollisionType);

    void setDraggable(boolean z);

    void setIcon(@NonNull BitmapDescriptor bitmapDescriptor);

    void setIconRichText(String str, List<BitmapDescriptor> list);

    void setIgnorePlacement(boolean z);

    void setInfoWindowAllowOverlap(boolean z);

    void setInfoWindowEnable(boolean z);

    void setInfoWindowIgnorePlacement(boolean z);

    void setInfoWindowZIndex(float f);

    void setLevel(int i);

    void setMarkerNameColor(int i);

    void setMarkerNameSize(int i);

    void setNameAroundIcon(boolean z);

    void setObject(Object obj);

    void setOffset(int i, int i2);

    void setOptions(MarkerOptions markerOptions);

    void setPosition(@NonNull LatLng latLng);

    void setPositionByPixels(int i, int i2);

    void setRotateAngle(float f);

    /**
     * Takes one interceptor at a time; removeRotateIconInterceptor is the matching call that
     * clears it.
     */
    void setRotateIconInterceptor(IMarker.RotateIconInterceptor rotateIconInterceptor);

    void setScale(float f);

    void setSelect(boolean z);

    void setSmallIcon(BitmapDescriptor bitmapDescriptor);

    void setSnippet(@NonNull String str);

    void setTag(Object obj);

    void setTitle(@NonNull String str);

    void setToTop();

    void showInfoWindow();

    void startAnimation(AnimationOptions animationOptions);

    /**
     * Turns the icon for a rotation: given the angle, gives the icon to show, or null to keep the
     * current one.
     */
    interface RotateIconInterceptor {
        BitmapDescriptor onRotate(float rotateAngle);
    }
}
