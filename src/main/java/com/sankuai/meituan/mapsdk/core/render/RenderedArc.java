/*
 * Holds an arc's state for the map. The options object passed in is kept and changed in place by
 * the stroke and level setters, while z-index and visibility are copied once into the base
 * element's fields, so later changes to the options' own z-index or visibility are not seen.
 * Gradient stops and colors are held beside the options.
 */
package com.sankuai.meituan.mapsdk.core.render;

import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.interfaces.IArc;
import com.sankuai.meituan.mapsdk.maps.model.ArcOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

/**
 * Stand-in for an arc of the native render engine: it keeps its options and draws nothing.
 */
public class RenderedArc extends RenderedElement implements IArc {

    private final ArcOptions options;
    /**
     * Starts as a single stop at 0 and is replaced whole by setGradientColors.
     */
    private float[] percentages = new float[]{0f};
    private int[] colors;

    public RenderedArc(MapInstance map, String id, ArcOptions options) {
        super(map, id);
        this.options = options;
        // The options must be non-null; a null value throws here.
        setZIndex(options.getZIndex());
        setVisible(options.isVisible());
    }

    @Override
    public float[] getGradientColorPercentage() {
        return percentages;
    }

    @Override
    public int[] getGradientColors() {
        // Before any gradient is set, this is a one-entry array with the stroke color, built fresh
        // on each call.
        return colors != null ? colors : new int[]{options.getStrokeColor()};
    }

    @Override
    public void setGradientColors(float[] fArr, int[] iArr) {
        // Both arrays are kept by reference, so later edits the caller makes to them show through
        // the getters.
        percentages = fArr;
        colors = iArr;
    }

    @Override
    public void setLevel(int i) {
        options.level(i);
    }

    /** The bounds of the start, pass and end points. */
    @Override
    public LatLngBounds getBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Null points are skipped. Only the three control points count; points of the curve
        // between them are not sampled.
        for (LatLng p : new LatLng[]{options.getStartPoint(), options.getPassPoint(), options.getEndPoint()}) {
            if (p != null) {
                builder.include(p);
            }
        }
        return builder.build();
    }

    @Override
    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    @Override
    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    @Override
    public void setStrokeColor(int i) {
        options.strokeColor(i);
    }

    @Override
    public void setStrokeWidth(float f) {
        options.strokeWidth(f);
    }
}
