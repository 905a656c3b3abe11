/*
 * Shared option values for toasts: icon names, icon and toast positions with their defaults, text
 * widths, the default maximum line count and the default font size. The default toast position is
 * "center" and the default icon position is "top", matching the center and top constants.
 */
package com.meituan.msi.api.toast;

public class ToastConstants {
    public static final String NONE_ICON = "none";
    public static final String SUCCESS_ICON = "success";
    public static final String LOADING_ICON = "loading";

    public static final int TEXT_WIDTH = 110;
    public static final int LONG_TEXT_WIDTH = 300;

    public static final String ICON_POSITION_LEFT = "left";
    public static final String ICON_POSITION_TOP = "top";
    public static final String TOAST_POSITION_TOP = "top";
    public static final String TOAST_POSITION_CENTER = "center";
    public static final String DEFAULT_TOAST_POSITION_CENTER = "center";
    public static final String TOAST_POSITION_BOTTOM = "bottom";
    public static final String DEFAULT_ICON_POSITION_TOP = "top";
    public static final int DEFAULT_TEXT_MAX_LINES = 2;
    public static final float DEFAULT_FONT_SIZE = 14;

}
