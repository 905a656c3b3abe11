package com.meituan.msi.lib.map.utils;

import android.graphics.Color;

/**
 * Colours of map elements: "#rgb", "#rrggbb", "#aarrggbb" or a colour name. A colour that does
 * not parse is logged under the given property name and gives transparent.
 */
public class ColorUtil {

    public static int parseColor(String color, String name) {
        String value = color;
        if (value != null && value.length() == 4 && value.charAt(0) == '#') {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            LogUtil.loganI("invalid color " + name + ": " + color);
            return Color.TRANSPARENT;
        }
    }
}
