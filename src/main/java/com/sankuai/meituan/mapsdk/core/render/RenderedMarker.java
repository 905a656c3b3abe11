/*
 * Keeps a marker's state. Appearance, position, z-index and visibility live in a MarkerOptions
 * object that the setters change in place. Selection, scale, snippet, the attached object,
 * collision type and the info window's flags and offset are held in fields here. At most one
 * animation runs at a time: starting another one or removing the marker cancels the current one.
 * Placing the marker by pixels and bringing it to the front ask the owning map for its renderer
 * and its top z-index.
 */
package com.sankuai.meituan.mapsdk.core.render;

import android.animation.Animator;
import android.content.Context;

import com.sankuai.meituan.mapsdk.core.annotations.Selectable;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerCollisionType;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;
import com.sankuai.meituan.mapsdk.mt.animation.MarkerAlphaAnimator;
import com.sankuai.meituan.mapsdk.mt.animation.MarkerPositionAnimator;

import java.util.List;

/**
 * Stand-in for a marker of the native render engine: it keeps the options and state it is
 * given and draws nothing. Alpha and position animations run on the marker's state.
 */
public class RenderedMarker implements IMarker, Selectable {

    /**
     * Used to remove the marker by id, to turn pixels into coordinates, and to find the highest
     * z-index.
     */
    protected final MapInstance map;
    private final String id;
    private MarkerOptions options;
    private String snippet;
    private Object object;
    private float scale = 1f;
    private boolean select;
    /**
     * The info window starts enabled but hidden, and it may overlap other items and ignore
     * placement until told otherwise.
     */
    private boolean infoWindowEnable = true;
    private boolean infoWindowShown;
    private boolean infoWindowAllowOverlap = true;
    private boolean infoWindowIgnorePlacement = true;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    private MarkerCollisionType collisionType = MarkerCollisionType.NONE;
    private RotateIconInterceptor rotateIconInterceptor;
    /**
     * The animation now running, if any. It is kept so that a new animation or a removal can
     * cancel it.
     */
    private Animator animator;

    public RenderedMarker(MapInstance map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        // A null options is replaced by a fresh MarkerOptions, so the option-backed getters and
        // setters never dereference null.
        this.options = options == null ? new MarkerOptions() : options;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public float getZIndex() {
        return options.getZIndex();
    }

    @Override
    public void setZIndex(float f) {
        options.zIndex(f);
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public void setVisible(boolean z) {
        options.visible(z);
    }

    @Override
    public void remove() {
        // The running animation is cancelled before removal so it stops rather than going on after
        // the marker has left the map.
        if (animator != null) {
            animator.cancel();
        }
        map.removeElement(id);
    }

    @Override
    public void destroy() {
        remove();
    }

    @Override
    public void setInfoWindowOffset(int x, int y) {
        infoWindowOffsetX = x;
        infoWindowOffsetY = y;
    }

    @Override
    public void setInfoWindowOffset(int x, int y, boolean z) {
        // The third argument is ignored; this behaves exactly like the two-argument form.
        setInfoWindowOffset(x, y);
    }

    @Override
    public void setMarkerName(MarkerOptions.MarkerName markerName) {
        options.markerName(markerName);
    }

    @Override
    public void setMarkerName(String name) {
        // The existing name object is reused so its color, size and around-icon settings survive.
        // A fresh one is created only when none is set.
        MarkerOptions.MarkerName markerName = options.getMarkerName() == null ? new MarkerOptions.MarkerName() : options.getMarkerName();
        options.markerName(markerName.markerName(name));
    }

    @Override
    public float getAnchorU() {
        return options.getAnchorU();
    }

    @Override
    public float getAnchorV() {
        return options.getAnchorV();
    }

    @Override
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    @Override
    public int getInfoWindowLevel() {
        return options.getInfoWindowLevel();
    }

    @Override
    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    @Override
    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    @Override
    public float getInfoWindowZIndex() {
        return options.getInfoWindowZIndex();
    }

    @Override
    public MarkerOptions.MarkerName getMarkerName() {
        return options.getMarkerName();
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public int getOffsetX() {
        return options.getOffsetX();
    }

    @Override
    public int getOffsetY() {
        return options.getOffsetY();
    }

    /**
     * The context is not needed. The live options object itself is returned, so changes made to it
     * act on the marker.
     */
    @Override
    public MarkerOptions getOptions(Context context) {
        return options;
    }

    @Override
    public Object getPlatformMarker() {
        // The marker serves as its own platform object.
        return this;
    }

    @Override
    public LatLng getPosition() {
        return options.getPosition();
    }

    @Override
    public float getRotateAngle() {
        return options.getRotateAngle();
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public Object getTag() {
        return options.getTag();
    }

    @Override
    public String getTitle() {
        return options.getTitle();
    }

    @Override
    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    @Override
    public boolean isDraggable() {
        return options.isDraggable();
    }

    @Override
    public boolean isInfoWindowAllowOverlap() {
        return infoWindowAllowOverlap;
    }

    @Override
    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    @Override
    public boolean isInfoWindowIgnorePlacement() {
        return infoWindowIgnorePlacement;
    }

    @Override
    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void refreshInfoWindow() {
    }

    @Override
    public void removeRotateIconInterceptor() {
        rotateIconInterceptor = null;
    }

    @Override
    public void setAllowOverlap(boolean z) {
        options.allowOverlap(z);
    }

    @Override
    public void setAlpha(float f) {
        options.alpha(f);
    }

    @Override
    public void setAnchor(float u, float v) {
        options.anchor(u, v);
    }

    @Override
    public void setClickable(boolean z) {
        options.clickable(z);
    }

    @Override
    public void setCollisionType(MarkerCollisionType markerCollisionType) {
        collisionType = markerCollisionType;
    }

    @Override
    public void setDraggable(boolean z) {
        options.draggable(z);
    }

    @Override
    public void setIcon(BitmapDescriptor bitmapDescriptor) {
        options.icon(bitmapDescriptor);
    }

    @Override
    public void setIconRichText(String text, List<BitmapDescriptor> images) {
        options.iconRichText(text, images);
    }

    @Override
    public void setIgnorePlacement(boolean z) {
        options.ignorePlacement(z);
    }

    @Override
    public void setInfoWindowAllowOverlap(boolean z) {
        infoWindowAllowOverlap = z;
    }

    @Override
    public void setInfoWindowEnable(boolean z) {
        infoWindowEnable = z;
        // Disabling also hides an open window. Because showInfoWindow checks the same flag,
        // isInfoWindowShown never reports true while the window is disabled.
        if (!z) {
            infoWindowShown = false;
        }
    }

    @Override
    public void setInfoWindowIgnorePlacement(boolean z) {
        infoWindowIgnorePlacement = z;
    }

    @Override
    public void setInfoWindowZIndex(float f) {
        options.infoWindowZIndex(f);
    }

    @Override
    public void setLevel(int i) {
        options.level(i);
    }

    @Override
    public void setMarkerNameColor(int color) {
        // The color, size and around-icon setters only change an existing name; with no name set,
        // they do nothing.
        if (options.getMarkerName() != null) {
            options.getMarkerName().color(color);
        }
    }

    @Override
    public void setMarkerNameSize(int size) {
        if (options.getMarkerName() != null) {
            options.getMarkerName().size(size);
        }
    }

    @Override
    public void setNameAroundIcon(boolean z) {
        if (options.getMarkerName() != null) {
            // Passing false clears the mode by setting it to null.
            options.getMarkerName().aroundIcon(z ? MarkerOptions.MarkerName.AROUND_ICON_MODE : null);
        }
    }

    @Override
    public void setObject(Object obj) {
        object = obj;
    }

    @Override
    public void setOffset(int x, int y) {
        options.offset(x, y);
    }

    @Override
    public void setOptions(MarkerOptions markerOptions) {
        // A null value is ignored, and the current options stay.
        if (markerOptions != null) {
            options = markerOptions;
        }
    }

    @Override
    public void setPosition(LatLng latLng) {
        options.position(latLng);
    }

    /** Places the marker at a screen pixel of the map. */
    @Override
    public void setPositionByPixels(int x, int y) {
        // The screen pixel is turned into a coordinate through the map's renderer. A null result
        // leaves the position unchanged.
        LatLng latLng = map.getRenderer().getLatLngByScreenCoordinate(new android.graphics.PointF(x, y));
        if (latLng != null) {
            options.position(latLng);
        }
    }

    @Override
    public void setRotateAngle(float f) {
        // The angle is stored first. Then an interceptor, if set, may supply an icon for the new
        // angle; a null icon keeps the current one.
        options.rotateAngle(f);
        if (rotateIconInterceptor != null) {
            BitmapDescriptor icon = rotateIconInterceptor.onRotate(f);
            if (icon != null) {
                options.icon(icon);
            }
        }
    }

    @Override
    public void setRotateIconInterceptor(RotateIconInterceptor interceptor) {
        rotateIconInterceptor = interceptor;
    }

    @Override
    public void setScale(float f) {
        scale = f;
    }

    @Override
    public void setSelect(boolean z) {
        select = z;
    }

    @Override
    public void setSmallIcon(BitmapDescriptor bitmapDescriptor) {
        // The small icon is written to the same option as setIcon, so it replaces the main icon.
        options.icon(bitmapDescriptor);
    }

    @Override
    public void setSnippet(String str) {
        snippet = str;
    }

    @Override
    public void setTag(Object obj) {
        options.tag(obj);
    }

    @Override
    public void setTitle(String str) {
        options.title(str);
    }

    @Override
    public void setToTop() {
        // The marker is placed one above the highest z-index the map reports: for example, a top
        // value of 5 gives this marker 6.
        options.zIndex(map.topZIndex() + 1);
    }

    @Override
    public void showInfoWindow() {
        // A request to show is ignored while the info window is disabled.
        if (infoWindowEnable) {
            infoWindowShown = true;
        }
    }

    /** Runs an alpha or position animation on this marker; other kinds are not run here. */
    @Override
    public void startAnimation(AnimationOptions animationOptions) {
        if (animationOptions == null) {
            return;
        }
        // A null options returns earlier, so the current animation is left running in that case.
        // Otherwise the current animation is cancelled first, so an unrecognised type still stops
        // it and leaves no animation running.
        if (animator != null) {
            animator.cancel();
        }
        if (animationOptions.getAnimationType() == AnimationOptions.TYPE_ALPHA) {
            animator = new MarkerAlphaAnimator(this, animationOptions);
        } else if (animationOptions.getAnimationType() == AnimationOptions.TYPE_POSITION) {
            animator = new MarkerPositionAnimator(this, animationOptions);
        } else {
            return;
        }
        animator.start();
    }

    @Override
    public boolean isSelectEnabled() {
        // A marker can be selected exactly when it is clickable.
        return options.isClickable();
    }

    @Override
    public void select() {
        // select and deselect set the same flag as setSelect.
        select = true;
    }

    @Override
    public void deselect() {
        select = false;
    }
}
