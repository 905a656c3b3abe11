/*
 * Wraps another IMarker and forwards each IMarker method to it, so callers work with one marker
 * type whatever backs it. Most methods pass arguments and results through untouched. setAlpha caps
 * the value at 1, and setCollisionType and setSmallIcon drop null. setStandardStyleJSON reads the
 * current options, applies a style and writes them back through the delegate. Equality compares
 * the wrapped markers' ids, and getDelegate exposes the wrapped object.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;

import java.util.List;

public final class MarkerProxy implements IMarker {
    /**
     * Fixed at construction; the proxy keeps no state of its own, so every getter reflects the
     * wrapped marker directly.
     */
    private final IMarker delegate;

    public MarkerProxy(IMarker iMarker) {
        this.delegate = iMarker;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is always equal. Otherwise the other object must be exactly a
        // MarkerProxy and both wrapped markers must report the same id. TextUtils.equals treats
        // two null ids as equal, so two proxies over markers without ids compare equal.
        if (this != obj) {
            if (obj != null) {
                Class<?> clz = obj.getClass();
                if (MarkerProxy.class == clz) {
                    return TextUtils.equals(((MarkerProxy) obj).delegate.getId(), this.delegate.getId());
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final void setInfoWindowOffset(int i, int i2) {
        this.delegate.setInfoWindowOffset(i, i2);
    }

    @Override
    public final void setMarkerName(MarkerOptions.MarkerName markerName) {
        this.delegate.setMarkerName(markerName);
    }

    /**
     * This overload passes the extra flag through to the delegate's three-argument form; the
     * two-argument form above forwards only the offsets.
     */
    @Override
    public final void setInfoWindowOffset(int i, int i2, boolean z) {
        this.delegate.setInfoWindowOffset(i, i2, z);
    }

    @Deprecated
    @Override
    public final void setMarkerName(String str) {
        this.delegate.setMarkerName(str);
    }

    @Deprecated
    @Override
    public final void destroy() {
        this.delegate.destroy();
    }

    public final IMapElement getDelegate() {
        // Returns the wrapped marker, typed only as IMapElement.
        return this.delegate;
    }

    @Override
    public final float getAnchorU() {
        return this.delegate.getAnchorU();
    }

    @Override
    public final float getAnchorV() {
        return this.delegate.getAnchorV();
    }

    @Nullable
    @Override
    public final BitmapDescriptor getIcon() {
        return this.delegate.getIcon();
    }

    @Override
    public final String getId() {
        return this.delegate.getId();
    }

    @Override
    public final int getInfoWindowLevel() {
        return this.delegate.getInfoWindowLevel();
    }

    @Override
    public final int getInfoWindowOffsetX() {
        return this.delegate.getInfoWindowOffsetX();
    }

    @Override
    public final int getInfoWindowOffsetY() {
        return this.delegate.getInfoWindowOffsetY();
    }

    @Override
    public final float getInfoWindowZIndex() {
        return this.delegate.getInfoWindowZIndex();
    }

    @Override
    public final MarkerOptions.MarkerName getMarkerName() {
        return this.delegate.getMarkerName();
    }

    @Override
    public final Object getObject() {
        return this.delegate.getObject();
    }

    @Override
    public final int getOffsetX() {
        return this.delegate.getOffsetX();
    }

    @Override
    public final int getOffsetY() {
        return this.delegate.getOffsetY();
    }

    @Override
    public final MarkerOptions getOptions(Context context) {
        return this.delegate.getOptions(context);
    }

    @Override
    public final Object getPlatformMarker() {
        return this.delegate.getPlatformMarker();
    }

    @Override
    public final LatLng getPosition() {
        return this.delegate.getPosition();
    }

    @Override
    public final float getRotateAngle() {
        return this.delegate.getRotateAngle();
    }

    @Override
    public final float getScale() {
        return this.delegate.getScale();
    }

    @Override
    public final String getSnippet() {
        return this.delegate.getSnippet();
    }

    @Override
    public final Object getTag() {
        return this.delegate.getTag();
    }

    @Override
    public final String getTitle() {
        return this.delegate.getTitle();
    }

    @Override
    public final float getZIndex() {
        return this.delegate.getZIndex();
    }

    @Override
    public final int hashCode() {
        // The hash comes from the wrapped object's own hashCode, not from the id that equals
        // compares.
        return this.delegate.hashCode();
    }

    @Override
    public final void hideInfoWindow() {
        this.delegate.hideInfoWindow();
    }

    @Override
    public final boolean isDraggable() {
        return this.delegate.isDraggable();
    }

    @Override
    public final boolean isInfoWindowAllowOverlap() {
        return this.delegate.isInfoWindowAllowOverlap();
    }

    @Override
    public final boolean isInfoWindowEnable() {
        return this.delegate.isInfoWindowEnable();
    }

    @Override
    public final boolean isInfoWindowIgnorePlacement() {
        return this.delegate.isInfoWindowIgnorePlacement();
    }

    @Override
    public final boolean isInfoWindowShown() {
        return this.delegate.isInfoWindowShown();
    }

    @Override
    public final boolean isSelect() {
        return this.delegate.isSelect();
    }

    @Override
    public final boolean isVisible() {
        return this.delegate.isVisible();
    }

    @Override
    public final void refreshInfoWindow() {
        this.delegate.refreshInfoWindow();
    }

    @Override
    public final void remove() {
        this.delegate.remove();
    }

    @Override
    public final void removeRotateIconInterceptor() {
        this.delegate.removeRotateIconInterceptor();
    }

    @Override
    public final void setAllowOverlap(boolean z) {
        this.delegate.setAllowOverlap(z);
    }

    @Override
    public final void setAlpha(float f) {
        float alpha = f;
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        this.delegate.setAlpha(alpha);
    }

    @Override
    public final void setAnchor(float f, float f2) {
        this.delegate.setAnchor(f, f2);
    }

    @Override
    public final void setClickable(boolean z) {
        this.delegate.setClickable(z);
    }

    @Override
    public final void setCollisionType(MarkerCollisionType markerCollisionType) {
        // A null type is ignored, so the marker keeps its current collision type instead of
        // receiving null.
        if (markerCollisionType == null) {
            return;
        }
        this.delegate.setCollisionType(markerCollisionType);
    }

    @Override
    public final void setDraggable(boolean z) {
        this.delegate.setDraggable(z);
    }

    @Override
    public final void setIcon(@NonNull BitmapDescriptor bitmapDescriptor) {
        this.delegate.setIcon(bitmapDescriptor);
    }

    @Override
    public final void setIconRichText(String str, List<BitmapDescriptor> list) {
        this.delegate.setIconRichText(str, list);
    }

    @Override
    public final void setIgnorePlacement(boolean z) {
        this.delegate.setIgnorePlacement(z);
    }

    @Override
    public final void setInfoWindowAllowOverlap(boolean z) {
        this.delegate.setInfoWindowAllowOverlap(z);
    }

    @Override
    public final void setInfoWindowEnable(boolean z) {
        this.delegate.setInfoWindowEnable(z);
    }

    @Override
    public final void setInfoWindowIgnorePlacement(boolean z) {
        this.delegate.setInfoWindowIgnorePlacement(z);
    }

    @Override
    public final void setInfoWindowZIndex(float f) {
        this.delegate.setInfoWindowZIndex(f);
    }

    @Override
    public final void setLevel(int i) {
        this.delegate.setLevel(i);
    }

    @Deprecated
    @Override
    public final void setMarkerNameColor(int i) {
        this.delegate.setMarkerNameColor(i);
    }

    @Deprecated
    @Override
    public final void setMarkerNameSize(int i) {
        this.delegate.setMarkerNameSize(i);
    }

    @Override
    public final void setNameAroundIcon(boolean z) {
        this.delegate.setNameAroundIcon(z);
    }

    @Override
    public final void setObject(Object obj) {
        this.delegate.setObject(obj);
    }

    @Override
    public final void setOffset(int i, int i2) {
        this.delegate.setOffset(i, i2);
    }

    @Override
    public final void setOptions(MarkerOptions markerOptions) {
        this.delegate.setOptions(markerOptions);
    }

    @Override
    public final void setPosition(@NonNull LatLng latLng) {
        this.delegate.setPosition(latLng);
    }

    @Override
    public final void setPositionByPixels(int i, int i2) {
        this.delegate.setPositionByPixels(i, i2);
    }

    @Override
    public final void setRotateAngle(float f) {
        this.delegate.setRotateAngle(f);
    }

    @Override
    public final void setRotateIconInterceptor(IMarker.RotateIconInterceptor rotateIconInterceptor) {
        this.delegate.setRotateIconInterceptor(rotateIconInterceptor);
    }

    @Override
    public final void setScale(float f) {
        this.delegate.setScale(f);
    }

    @Override
    public final void setSelect(boolean z) {
        this.delegate.setSelect(z);
    }

    @Override
    public final void setSmallIcon(BitmapDescriptor bitmapDescriptor) {
        // A null small icon is ignored and the current one stays in place.
        if (bitmapDescriptor == null) {
            return;
        }
        this.delegate.setSmallIcon(bitmapDescriptor);
    }

    @Override
    public final void setSnippet(@NonNull String str) {
        this.delegate.setSnippet(str);
    }

    @Override
    public final void setTag(Object obj) {
        this.delegate.setTag(obj);
    }

    @Override
    public final void setTitle(@NonNull String str) {
        this.delegate.setTitle(str);
    }

    @Override
    public final void setToTop() {
        this.delegate.setToTop();
    }

    @Override
    public final void setVisible(boolean z) {
        this.delegate.setVisible(z);
    }

    @Override
    public final void setZIndex(float f) {
        this.delegate.setZIndex(f);
    }

    @Override
    public final void showInfoWindow() {
        this.delegate.showInfoWindow();
    }

    @Override
    public final void startAnimation(AnimationOptions animationOptions) {
        this.delegate.startAnimation(animationOptions);
    }

    /** Restyles the marker with a standard style JSON, through its options. */
    public final void setStandardStyleJSON(String styleJson) {
        // Options are fetched with a null context. If the delegate returns null, the method ends
        // and no style is applied.
        MarkerOptions options = this.delegate.getOptions(null);
        if (options != null) {
            // The object returned by standardStyleJSON is passed to setOptions, which applies the
            // restyled options to the marker.
            this.delegate.setOptions(options.standardStyleJSON(styleJson));
        }
    }
}
