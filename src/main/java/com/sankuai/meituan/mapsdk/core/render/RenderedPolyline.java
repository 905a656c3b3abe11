/*
 * Keeps a polyline's state in a PolylineOptions object that the setters change in place. The point
 * list is the one held by the options, so getPoints hands out that live list. Erasing, inserting
 * and replacing points all go through setPoints, which refills the options' list. Z-index and
 * visibility are copied once into the base element at construction and are not read back from the
 * options.
 */
package com.sankuai.meituan.mapsdk.core.render;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a polyline of the native render engine: it keeps its points and options and draws
 * nothing, so textures, dashes, 3D mixing and animations have no effect.
 */
public class RenderedPolyline extends RenderedElement implements IPolyline {

    private PolylineOptions options;

    public RenderedPolyline(MapInstance map, String id, PolylineOptions options) {
        super(map, id);
        this.options = options;
        // The options must be non-null; a null value throws here.
        setZIndex(options.getZIndex());
        setVisible(options.isVisible());
    }

    /** Erases the line before point i: the line then starts at latLng and goes on from point i + 1. */
    @Override
    public void eraseTo(int i, LatLng latLng) {
        // Example: with points [A, B, C, D], i = 1 and latLng P, the result is [P, C, D]. When i +
        // 1 reaches the list's size, only [P] is left.
        List<LatLng> points = options.getPoints();
        List<LatLng> rest = new ArrayList<>();
        rest.add(latLng);
        if (i + 1 < points.size()) {
            // For a negative i, Math.max starts the sublist at 0: with i = -1, every old point
            // follows latLng, giving [P, A, B, C, D].
            rest.addAll(points.subList(Math.max(i + 1, 0), points.size()));
        }
        setPoints(rest);
    }

    @Override
    public void eraseTo(int i, LatLng latLng, boolean z) {
        // The flag is ignored; this behaves exactly like the two-argument form.
        eraseTo(i, latLng);
    }

    @Override
    public PolylineOptions getOptions(Context context) {
        return options;
    }

    @Override
    public PolylineOptions getOptions() {
        // This returns the live options object, not a copy.
        return options;
    }

    @Override
    public void setOptions(PolylineOptions polylineOptions) {
        if (polylineOptions != null) {
            options = polylineOptions;
        }
    }

    @Override
    public void setWidth(float f) {
        options.width(f);
    }

    @Override
    public float getAlpha() {
        return options.getAlpha();
    }

    @Override
    public int getColor() {
        return options.getColor();
    }

    @Override
    public PolylineOptions.PatternItem getPattern() {
        return options.getPattern();
    }

    @Override
    public List<LatLng> getPoints() {
        // Editing this live list changes the line directly, without going through setPoints.
        return options.getPoints();
    }

    @Override
    public Object getTag() {
        return options.getTag();
    }

    @Override
    public PolylineOptions.Text getText() {
        return options.getText();
    }

    @Override
    public float getWidth() {
        return options.getWidth();
    }

    @Override
    public void insertPoint(int i, LatLng latLng) {
        // The list is copied because setPoints clears the options' own list before refilling it.
        List<LatLng> points = new ArrayList<>(options.getPoints());
        // The index is clamped: a negative index inserts at the start, and one past the end
        // appends. For example, inserting P into [A, B] at 5 gives [A, B, P].
        points.add(Math.max(0, Math.min(i, points.size())), latLng);
        setPoints(points);
    }

    @Override
    public boolean isAvoidable() {
        return options.isAvoidable();
    }

    @Override
    public boolean isClickable() {
        return options.isClickable();
    }

    @Override
    public void setAlpha(float f) {
        options.alpha(f);
    }

    @Override
    public void setAvoidable(boolean z) {
        options.avoidable(z);
    }

    @Override
    public void setClickable(boolean z) {
        options.clickable(z);
    }

    @Override
    public void setColor(int i) {
        options.color(i);
    }

    @Override
    public void setColorTexture(String str) {
    }

    @Override
    public void setColors(int[] iArr, int[] iArr2) {
    }

    @Override
    public void setCustomTextureIndex(List<Integer> list) {
    }

    @Override
    public void setCustomTextureList(List<BitmapDescriptor> list) {
    }

    @Override
    public void setDashPattern(int[] iArr) {
    }

    @Override
    public void setLevel(int i) {
        options.level(i);
    }

    @Override
    public void setMixable3D(boolean z) {
    }

    @Override
    public void setPattern(PolylineOptions.PatternItem patternItem) {
        options.pattern(patternItem);
    }

    @Override
    public void setPoints(@NonNull List<LatLng> list) {
        // The copy is taken before clearing because the list passed in may be the options' own
        // point list, as returned by getPoints. Clearing first would empty the source, and the
        // line would end up with no points.
        List<LatLng> copy = new ArrayList<>(list);
        options.getPoints().clear();
        // The points are appended to the now-empty list, so afterwards it holds exactly the given
        // points in order.
        options.addAll(copy);
    }

    @Override
    public void setTag(Object obj) {
        options.tag(obj);
    }

    @Override
    public void setText(PolylineOptions.Text text) {
        options.text(text);
    }

    @Override
    public void startAnimation(AnimationOptions animationOptions, LatLng latLng) {
    }
}
