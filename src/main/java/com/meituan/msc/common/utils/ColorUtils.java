/*
 * Turns color strings into Android ARGB ints, falling back to transparent (0) or a caller default
 * when the text is empty or cannot be parsed. Every public method ends in parseColorInner, except
 * that parseColor decodes nine-character input itself.
 */
package com.meituan.msc.common.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;

public final class ColorUtils {

    /**
     * 解析颜色，参数为空或者不可转换时返回 {@code defaultVal}
     */
    private static int parseColorInner(String color, int defaultVal) {
        if (TextUtils.isEmpty(color)) {
            return defaultVal;
        }

        // 先把"#RGB"转换为"#RRGGBB"格式，其它颜色交给 Color.parseColor 解析
        if (color.charAt(0) == '#' && color.length() == 4) {
            char r = color.charAt(1);
            char g = color.charAt(2);
            char b = color.charAt(3);
            color = "#" + r + r + g + g + b + b;
        }

        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            // Color.parseColor throws IllegalArgumentException for text it does not know; that is
            // logged and replaced by the default.
            MSCLogger.logException("parseColorInner", e);
            return defaultVal;
        }
    }

    /**
     * 解析颜色，支持 #RGB、#RRGGBB 和 #RRGGBBAA 格式；
     * 为空或长度不符时返回 0
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }

        // "#RRGGBBAA" 转换为 Android 使用的 ARGB
        if (color.charAt(0) == '#' && color.length() == 9) {
            try {
                long color_rgb = Long.parseLong(color.substring(1, 7), 16);
                long color_a = Long.parseLong(color.substring(7, 9), 16);

                return (int) (color_rgb | (color_a << 24));
            } catch (NumberFormatException e) {
                MSCLogger.logException("parseColor", e);
                return Color.TRANSPARENT;
            }
        }

        // Only text of seven or four characters reaches parseColorInner, so named colors of other
        // lengths are rejected here.
        if (color.length() != 7 && color.length() != 4) {
            MSCLogger.log(String.format("Unknown color %s", color));
            return Color.TRANSPARENT;
        }

        return parseColorInner(color, Color.TRANSPARENT);
    }

    /**
     * 解析颜色，如果出错，返回 0
     *
     * @return 返回的颜色值可能是 0
     */
    public static int parseColorOrZero(String color) {
        // Unlike parseColor, an eight-digit value goes straight to Color.parseColor and is read as
        // "#AARRGGBB".
        return parseColorInner(color, Color.TRANSPARENT);
    }

    /**
     * 解析颜色，如果出错使用默认颜色 {@code defaultVal}
     *
     * @param color      颜色字符串，可能是非法的
     * @param defaultVal 默认颜色
     * @return 返回的颜色值可能是 {@code defaultVal}
     */
    public static int parseColorOrDefault(String color, int defaultVal) {
        return parseColorInner(color, defaultVal);
    }
}
