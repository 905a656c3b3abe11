/*
 * Holds the drawing settings for one map polyline and mirrors them onto the map SDK's
 * PolylineProxy. Every setter stores its value in a field, and most also push it to the proxy when
 * the line is already on the map; lineCap and globalId reach the map only at the next addToMap.
 * addToMap builds a PolylineOptions from the fields and keeps the returned proxy. removeFromMap
 * clears the proxy, so calling addToMap again re-creates the line from the current fields.
 */
package com.meituan.msi.lib.map.view.model;

import com.google.gson.JsonObject;
import com.meituan.msi.util.DisplayUtil;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineProxy;

import java.util.ArrayList;
import java.util.List;

public class MsiPolyline implements IMsiMapElement {
    private boolean lineCap;
    private PolylineOptions.Text text;
    private JsonObject params;
    private List<LatLng> pointsList = new ArrayList<>();
    /**
     * Default width is 32 scaled by DisplayUtil.computeValue; width(int) later stores its argument
     * without that scaling.
     */
    private float width = DisplayUtil.computeValue(32.0F);
    private int level = 2;
    private boolean visible = true;
    private float zIndex = 0;
    private boolean isFlowLine;
    private PolylineOptions.PatternItem patternItem = null;
    /**
     * Stays -1 until id() sets it.
     */
    private int id = -1;
    private final MapInstance map;
    /**
     * Null before addToMap and after removeFromMap; each method that touches the map checks it
     * first.
     */
    private PolylineProxy polyline;
    private boolean avoidable = false;
    private boolean clickable = false;
    private String globalId = null;
    private String styleJson = null;

    public MsiPolyline(MapInstance map) {
        this.map = map;
    }

    @Override
    public void addToMap() {
        PolylineOptions options = new PolylineOptions()
                .addAll(pointsList)
                .width(width)
                .pattern(patternItem)
                .level(level)
                .zIndex(zIndex)
                .text(text)
                .lineCap(lineCap)
                .clickable(clickable)
                .visible(visible)
                .avoidable(avoidable);
        // globalId and the style JSON are left out of the options when they are null.
        if (globalId != null) {
            options.globalId(globalId);
        }
        if (styleJson != null) {
            options.standardStyleJSON(styleJson);
        }
        // The previous proxy reference is overwritten, so removeFromMap should come first, as it
        // does in patternItem.
        polyline = map.addPolyline(options);
    }

    public void avoidable(boolean avoidable) {
        this.avoidable = avoidable;
        if (polyline != null) {
            polyline.setAvoidable(avoidable);
        }
    }

    public void clickable(boolean clickable) {
        this.clickable = clickable;
        if (polyline != null) {
            polyline.setClickable(clickable);
        }
    }

    /**
     * Does nothing when the line is not on the map; otherwise the index and point go straight to
     * the proxy.
     */
    public void eraseTo(int index, LatLng latLng) {
        if (polyline != null) {
            polyline.eraseTo(index, latLng);
        }
    }

    public void flowLine(boolean f) {
        isFlowLine = f;
    }

    public String getGlobalId() {
        return globalId;
    }

    public int getId() {
        return id;
    }

    public JsonObject getParams() {
        return params;
    }

    public PolylineOptions.PatternItem getPatternItem() {
        return patternItem;
    }

    public List<LatLng> getPointsList() {
        return pointsList;
    }

    public PolylineProxy getPolyline() {
        return polyline;
    }

    /**
     * Only read by addToMap and patternItem, so changing it does not alter a line already on the
     * map.
     */
    public void globalId(String globalId) {
        this.globalId = globalId;
    }

    public void id(int id) {
        this.id = id;
    }

    public boolean isFlowLine() {
        return isFlowLine;
    }

    /**
     * Only applied at the next addToMap; a line already on the map keeps its cap.
     */
    public void lineCap(boolean lineCap) {
        this.lineCap = lineCap;
    }

    public void level(int level) {
        this.level = level;
        if (polyline != null) {
            polyline.setLevel(level);
        }
    }

    public void patternItem(PolylineOptions.PatternItem patternItem) {
        // Kept so the change can be undone. For example, swapping to a pattern of a different
        // class on a line with a global id leaves the old pattern in place.
        PolylineOptions.PatternItem oldPattern = this.patternItem;
        this.patternItem = patternItem;
        if (polyline != null) {
            // A pattern of the same type is updated in place; otherwise the line is rebuilt,
            // unless it has a global id, in which case the old pattern is kept
            if (oldPattern != null && patternItem != null && oldPattern.getClass() == patternItem.getClass()) {
                polyline.setPattern(patternItem);
            } else if (globalId == null) {
                removeFromMap();
                // addToMap reads the new patternItem together with every other field, so the
                // rebuilt line keeps all current settings.
                addToMap();
            } else {
                this.patternItem = oldPattern;
            }
        }
    }

    public void pointsList(List<LatLng> pointsList) {
        // The list is stored by reference, so the caller's later changes to it are seen by the
        // next addToMap, and getPointsList returns this same list.
        this.pointsList = pointsList;
        if (polyline != null) {
            polyline.setPoints(pointsList);
        }
    }

    /**
     * The proxy reference is cleared after removal, so later setters only store their value.
     */
    @Override
    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public void stdStyle(String styleJson) {
        this.styleJson = styleJson;
        if (polyline != null) {
            polyline.setStandardStyleJSON(styleJson);
        }
    }

    public void text(PolylineOptions.Text text) {
        this.text = text;
        if (polyline != null) {
            polyline.setText(text);
        }
    }

    public void visible(boolean visible) {
        this.visible = visible;
        if (polyline != null) {
            polyline.setVisible(visible);
        }
    }

    public void width(int width) {
        this.width = width;
        if (polyline != null) {
            polyline.setWidth(this.width);
        }
    }

    public void zIndex(float zIndex) {
        this.zIndex = zIndex;
        if (polyline != null) {
            polyline.setZIndex(zIndex);
        }
    }
}
