/*
 * Collects a polyline's points and drawing settings in one mutable object. Each setter stores its
 * argument with no range check and returns this, so an alpha of 2 or a negative width is kept as
 * given. Points only grow through add and addAll, and getPoints returns the live list. A line's
 * look can be set two ways: a PatternItem subclass, or the flat colour, border, dotted, texture
 * and arrow fields. Nothing here reconciles the two, so whatever is set on each side stays set.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a polyline: its points, width, how it is drawn (a pattern, or the older colour,
 * border, dotted and texture fields that the map turns into a pattern), an optional text along it,
 * layer, visibility and behaviour. Setters return this for chaining.
 */
public class PolylineOptions {

    /**
     * Insertion order is kept, and nulls and duplicates are accepted.
     */
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    /**
     * Null until pattern is called. Setting a pattern does not touch color, borderColor or the
     * other flat fields, and they do not touch it.
     */
    private PatternItem pattern;
    private int level = 2;
    private float zIndex;
    private Text text;
    private boolean lineCap;
    /**
     * Defaults to true, whereas PolygonOptions starts with clickable false.
     */
    private boolean clickable = true;
    private boolean visible = true;
    private boolean avoidable;
    /**
     * Starts at 1 and is never clamped to any range.
     */
    private float alpha = 1f;
    /**
     * Any object, held by reference and returned as is.
     */
    private Object tag;
    private String globalId;
    private String standardStyleJSON;
    private boolean dottedLine;
    private boolean mixable3D;
    private BitmapDescriptor customTexture;
    /**
     * Defaults to 80 and is separate from the arrowSpacing inside SingleColorPattern and
     * MultiColorPattern; setting one leaves the others unchanged.
     */
    private int arrowSpacing = 80;
    private int color = 0xFF0000FF;
    /**
     * Null until set; the caller's list is kept by reference, not copied.
     */
    private List<Integer> colorValues;
    private List<Integer> borderColors;
    /**
     * borderColor and borderWidth both start at 0 and stay there unless set.
     */
    private int borderColor;
    private float borderWidth;

    /**
     * Appends one point, null included, and returns this so calls chain: add(a).add(b) leaves
     * points as [a, b].
     */
    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /**
     * A null iterable is ignored. Otherwise each element is appended after the existing points, so
     * repeated calls concatenate.
     */
    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                points.add(latLng);
            }
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public PolylineOptions pattern(PatternItem pattern) {
        this.pattern = pattern;
        return this;
    }

    public PatternItem getPattern() {
        return pattern;
    }

    public PolylineOptions level(int level) {
        this.level = level;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public PolylineOptions text(Text text) {
        this.text = text;
        return this;
    }

    public Text getText() {
        return text;
    }

    public PolylineOptions lineCap(boolean lineCap) {
        this.lineCap = lineCap;
        return this;
    }

    public boolean isLineCap() {
        return lineCap;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public PolylineOptions avoidable(boolean avoidable) {
        this.avoidable = avoidable;
        return this;
    }

    public boolean isAvoidable() {
        return avoidable;
    }

    public PolylineOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public PolylineOptions tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public PolylineOptions globalId(String globalId) {
        this.globalId = globalId;
        return this;
    }

    public PolylineOptions standardStyleJSON(String standardStyleJSON) {
        this.standardStyleJSON = standardStyleJSON;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    /**
     * Stores the same field as dottedLine but returns void, so it cannot be chained.
     */
    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public PolylineOptions mixable3D(boolean mixable3D) {
        this.mixable3D = mixable3D;
        return this;
    }

    /**
     * Despite the set prefix it returns this like the other setters, so it can still be chained.
     */
    public PolylineOptions setCustomTexture(BitmapDescriptor customTexture) {
        this.customTexture = customTexture;
        return this;
    }

    public BitmapDescriptor getCustomTexture() {
        return customTexture;
    }

    public PolylineOptions arrowSpacing(int arrowSpacing) {
        this.arrowSpacing = arrowSpacing;
        return this;
    }

    public int getArrowSpacing() {
        return arrowSpacing;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    /**
     * Kept by reference with no length check against the number of points.
     */
    public PolylineOptions colorValues(List<Integer> colorValues) {
        this.colorValues = colorValues;
        return this;
    }

    public List<Integer> getColorValues() {
        return colorValues;
    }

    /**
     * Like colorValues, held by reference; it is independent of the single borderColor, and both
     * may be set at once.
     */
    public PolylineOptions borderColors(List<Integer> borderColors) {
        this.borderColors = borderColors;
        return this;
    }

    public List<Integer> getBorderColors() {
        return borderColors;
    }

    public PolylineOptions borderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public PolylineOptions borderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /** How a line is drawn; the map keeps one pattern kind for a line's life. */
    public abstract static class PatternItem {
    }

    /** A line of repeated textures, spacing pixels apart. */
    public static class DotLinePattern extends PatternItem {
        /**
         * Texture starts null and spacing 0 until their setters are called.
         */
        private BitmapDescriptor texture;
        private int spacing;

        public DotLinePattern texture(BitmapDescriptor texture) {
            this.texture = texture;
            return this;
        }

        public DotLinePattern spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }
    }

    /** A dotted line in one colour. */
    public static class DotColorLinePattern extends PatternItem {
        private int color;

        public DotColorLinePattern color(int color) {
            this.color = color;
            return this;
        }
    }

    /** A solid line in one colour, with a border and optional arrows. */
    public static class SingleColorPattern extends PatternItem {
        /**
         * The border width is an int here, while MultiColorPattern takes a float.
         */
        private int color;
        private int borderColor;
        private int borderWidth;
        private int arrowSpacing;
        private BitmapDescriptor arrowTexture;

        public SingleColorPattern color(int color) {
            this.color = color;
            return this;
        }

        public SingleColorPattern borderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public SingleColorPattern borderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public SingleColorPattern arrowSpacing(int arrowSpacing) {
            this.arrowSpacing = arrowSpacing;
            return this;
        }

        public SingleColorPattern arrowTexture(BitmapDescriptor arrowTexture) {
            this.arrowTexture = arrowTexture;
            return this;
        }
    }

    /** A line whose colour changes at the given point indexes, with borders and arrows. */
    public static class MultiColorPattern extends PatternItem {
        /**
         * Filled together only by colors, each stored as the caller's array with no length check;
         * a colors array of three and a positions array of two are accepted.
         */
        private int[] colors;
        private int[] positions;
        private int borderColor;
        /**
         * A list of border colours, stored alongside the single borderColor; setting one does not
         * clear the other.
         */
        private int[] borderColors;
        private float borderWidth;
        private int arrowSpacing;
        private BitmapDescriptor arrowTexture;

        /**
         * Sets both arrays in one call so that neither can be replaced without the other.
         */
        public MultiColorPattern colors(int[] colors, int[] positions) {
            this.colors = colors;
            this.positions = positions;
            return this;
        }

        public MultiColorPattern borderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public MultiColorPattern borderColors(int[] borderColors) {
            this.borderColors = borderColors;
            return this;
        }

        public MultiColorPattern borderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public MultiColorPattern arrowSpacing(int arrowSpacing) {
            this.arrowSpacing = arrowSpacing;
            return this;
        }

        public MultiColorPattern arrowTexture(BitmapDescriptor arrowTexture) {
            this.arrowTexture = arrowTexture;
            return this;
        }
    }

    /** A text drawn along the line. */
    public static class Text {
        /**
         * Null until content is called; getContent returns it as stored.
         */
        private String content;

        public Text content(String content) {
            this.content = content;
            return this;
        }

        public String getContent() {
            return content;
        }
    }
}
