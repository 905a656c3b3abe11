/*
 * Holds tab bar badge styling with a default for every field, so a partly specified style still
 * has usable values. Callers read and set the public fields directly. The nested offset is
 * optional and empty.
 */
package com.meituan.msc.modules.api.msi.tabbar;

import androidx.annotation.Keep;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class.
 */
@Keep
public class BadgeStyle {
    /**
     * A negative radius marks "not set", as distinct from an explicit 0.
     */
    public static final int DEFAULT_NOT_SET_BORDER_RADIUS = -1;
    public static final int DEFAULT_BORDER_SIZE = 0;
    public static final String DEFAULT_BORDER_COLOR = "#ffffff";
    public static final String DEFAULT_BACKGROUND_COLOR = "#ff0000";
    public static final int DEFAULT_FONT_SIZE = 10;
    public static final String DEFAULT_FONT_WEIGHT = "normal";
    public static final String DEFAULT_COLOR = "#ffffff";
    public static final int DEFAULT_HEIGHT = 12;
    /**
     * Width defaults to -2, unlike height, which has a positive default of 12.
     */
    public static final int DEFAULT_WIDTH = -2;

    public int borderSize = DEFAULT_BORDER_SIZE;
    public String borderColor = DEFAULT_BORDER_COLOR;
    public int borderRadius = DEFAULT_NOT_SET_BORDER_RADIUS;
    public String backgroundColor = DEFAULT_BACKGROUND_COLOR;
    public int fontSize = DEFAULT_FONT_SIZE;
    public String fontWeight = DEFAULT_FONT_WEIGHT;
    public String color = DEFAULT_COLOR;
    public int height = DEFAULT_HEIGHT;
    public int width = DEFAULT_WIDTH;
    /**
     * Null unless set; Offset declares no fields, so it carries no values.
     */
    public Offset offset;

    public static final class Offset {

    }
}
