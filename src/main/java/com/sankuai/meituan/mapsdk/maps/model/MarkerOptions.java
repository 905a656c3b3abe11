/*
 * Gathers the settings a marker starts with into one mutable object, filled by chained setters
 * that return this and read back by getters. No setter validates or copies its argument, so lists,
 * arrays and objects are kept by reference. Some settings have a setter but no getter in this
 * type: fastLoad, useSharedLayer, globalId, the rich text with its images, standardStyleJSON and
 * identifier. They can be read only from inside the class. The nested MarkerName holds the
 * settings of the name text in the same chained style.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.List;

/**
 * The options of a marker: where and how its icon shows, its layer and zoom range, its info
 * window and an optional name text beside the icon. Setters return this for chaining.
 */
public class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    /**
     * The two anchor fields default to 0.5 and 1 and change only together, through anchor(u, v).
     */
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float zIndex;
    /**
     * The info window's zIndex defaults to 1, one higher than the marker's default zIndex of 0;
     * its level defaults to 2, like the marker's.
     */
    private float infoWindowZIndex = 1f;
    private int level = 2;
    private int infoWindowLevel = 2;
    private boolean clickable = true;
    private float rotateAngle;
    /**
     * allowOverlap and ignorePlacement both default to true here, while MarkerName's flags of the
     * same names default to false.
     */
    private boolean allowOverlap = true;
    private boolean ignorePlacement = true;
    private float alpha = 1f;
    private int offsetX;
    private int offsetY;
    private boolean fastLoad;
    private boolean useSharedLayer = true;
    private boolean draggable;
    private boolean visible = true;
    /**
     * The zoom range defaults to 0 through 20. minZoom and maxZoom are set by separate calls, and
     * nothing here keeps minZoom at or below maxZoom.
     */
    private float minZoom;
    private float maxZoom = 20f;
    private boolean viewInfoWindow = true;
    private Object tag;
    private MarkerName markerName;
    private String globalId;
    private String richText;
    private List<BitmapDescriptor> imagesInText;
    private String standardStyleJSON;
    private String identifier;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets both anchor coordinates in one call; for example, anchor(0.5f, 0.5f) keeps u at its
     * default and moves v from 1 to 0.5.
     */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public MarkerOptions infoWindowZIndex(float infoWindowZIndex) {
        this.infoWindowZIndex = infoWindowZIndex;
        return this;
    }

    public float getInfoWindowZIndex() {
        return infoWindowZIndex;
    }

    public MarkerOptions level(int level) {
        this.level = level;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public MarkerOptions infoWindowLevel(int infoWindowLevel) {
        this.infoWindowLevel = infoWindowLevel;
        return this;
    }

    public int getInfoWindowLevel() {
        return infoWindowLevel;
    }

    public MarkerOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public MarkerOptions rotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public MarkerOptions allowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
        return this;
    }

    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    public MarkerOptions ignorePlacement(boolean ignorePlacement) {
        this.ignorePlacement = ignorePlacement;
        return this;
    }

    public boolean isIgnorePlacement() {
        return ignorePlacement;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Sets both offsets at once as ints, while MarkerName.offset takes floats.
     */
    public MarkerOptions offset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public MarkerOptions fastLoad(boolean fastLoad) {
        this.fastLoad = fastLoad;
        return this;
    }

    public MarkerOptions useSharedLayer(boolean useSharedLayer) {
        this.useSharedLayer = useSharedLayer;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MarkerOptions minZoom(float minZoom) {
        this.minZoom = minZoom;
        return this;
    }

    public MarkerOptions maxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public MarkerOptions viewInfoWindow(boolean viewInfoWindow) {
        this.viewInfoWindow = viewInfoWindow;
        return this;
    }

    public boolean isViewInfoWindow() {
        return viewInfoWindow;
    }

    public MarkerOptions tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public MarkerOptions markerName(MarkerName markerName) {
        this.markerName = markerName;
        return this;
    }

    public MarkerName getMarkerName() {
        return markerName;
    }

    public MarkerOptions globalId(String globalId) {
        this.globalId = globalId;
        return this;
    }

    /**
     * Stores the text and its image list together, in the same pair of arguments that
     * IMarker.setIconRichText takes; the list is kept by reference.
     */
    public MarkerOptions iconRichText(String richText, List<BitmapDescriptor> imagesInText) {
        this.richText = richText;
        this.imagesInText = imagesInText;
        return this;
    }

    public MarkerOptions standardStyleJSON(String standardStyleJSON) {
        this.standardStyleJSON = standardStyleJSON;
        return this;
    }

    public MarkerOptions identifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    /**
     * A text drawn by a marker's icon, on the first free side of aroundIcon.
     */
    public static class MarkerName {
        /**
         * Lists the sides in the order they are tried for the name text: bottom first, then right,
         * left and top.
         */
        public static final Orientation[] AROUND_ICON_MODE = {Orientation.BOTTOM, Orientation.RIGHT, Orientation.LEFT, Orientation.TOP};
        /**
         * The same order as AROUND_ICON_MODE, with TOP left out.
         */
        public static final Orientation[] AROUND_ICON_MODE_NO_TOP = {Orientation.BOTTOM, Orientation.RIGHT, Orientation.LEFT};

        /**
         * All MarkerName fields start at Java defaults: a null text, size, colours, stroke width,
         * offsets and order at 0, every flag false and no aroundIcon.
         */
        private String markerName;
        private int size;
        private int color;
        private int strokeWidth;
        private int strokeColor;
        private boolean ignorePlacement;
        private boolean allowOverlap;
        private float offsetX;
        private float offsetY;
        /**
         * Stays null until aroundIcon is called. The two arrays above are ready-made values for
         * it, and whichever array is passed is stored by reference.
         */
        private Orientation[] aroundIcon;
        private boolean optional;
        private float order;

        public MarkerName markerName(String markerName) {
            this.markerName = markerName;
            return this;
        }

        public String getMarkerName() {
            return markerName;
        }

        public MarkerName size(int size) {
            this.size = size;
            return this;
        }

        public MarkerName color(int color) {
            this.color = color;
            return this;
        }

        public MarkerName strokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public MarkerName strokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public MarkerName ignorePlacement(boolean ignorePlacement) {
            this.ignorePlacement = ignorePlacement;
            return this;
        }

        public MarkerName allowOverlap(boolean allowOverlap) {
            this.allowOverlap = allowOverlap;
            return this;
        }

        public MarkerName offset(float x, float y) {
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        public MarkerName aroundIcon(Orientation[] aroundIcon) {
            this.aroundIcon = aroundIcon;
            return this;
        }

        public MarkerName optional(boolean optional) {
            this.optional = optional;
            return this;
        }

        public MarkerName order(float order) {
            this.order = order;
            return this;
        }
    }
}
