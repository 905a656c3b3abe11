/*
 * Parses color strings into ARGB ints. parseRGBAColorDirectly decodes "#rrggbbaa" itself, sends 7-
 * and 4-character strings to parseColorInner, and reads anything else as a decimal int.
 * parseColorInner expands "#rgb" and otherwise defers to Color.parseColor. The public int methods
 * differ only in the fallback they return when parsing yields null.
 */
package com.meituan.msi.util;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class ColorUtil {

    /**
     * 解析颜色非法时返回默认值0（透明色）
     * @param colorStr
     * @return
     */
    public static int parsRGBAColor(String colorStr){
        Integer colorInt = parseRGBAColorDirectly(colorStr);
        return colorInt == null ? 0 : colorInt;
    }

    /**
     * 解析颜色非法时返回默认值0xff000000（黑色）
     * @param colorStr
     * @return
     */
    public static int parsRGBAColorNew(String colorStr){
        Integer colorInt = parseRGBAColorDirectly(colorStr);
        return colorInt == null ? 0xff000000 : colorInt;
    }

    /**
     * 颜色值的格式：
     * "#rgb"
     * "#rrggbb"
     * "#aarrggbb"
     * 以及 Color.parseColor 支持的颜色名
     * ps：其中的r/g/b可以为0~ff, 用16进制表示的十进制数值，如："#a1b2c3"
     */
    public static int parseColor(String colorStr){
        return parseColor(colorStr, Color.TRANSPARENT);
    }


    @Nullable
    private static Integer parseColorInner(String colorStr){
        if(TextUtils.isEmpty(colorStr)){
            return null;
        }
        // Example: "#abc" becomes "#aabbcc"; a 4-character string that does not start with '#'
        // goes to Color.parseColor unchanged.
        if(colorStr.charAt(0) == '#' && colorStr.length() == 4){
            char c1 = colorStr.charAt(1);
            char c2 = colorStr.charAt(2);
            char c3 = colorStr.charAt(3);
            // 格式#rgb补齐为#rrggbb
            String realColorStr = "#" + c1 + c1 + c2 + c2 + c3 + c3;
            try {
                return Color.parseColor(realColorStr);
            } catch (Exception e) {
            }
        }else{
            try {
                return Color.parseColor(colorStr);
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * 颜色值的格式：
     * "#rrggbbaa"
     * ps：其中的 r/g/b/a 可以为 0~ff, 用 16 进制表示的十进制数值，如："#a1b2c3d4"
     */
    @Nullable
    public static Integer parseRGBAColorDirectly(String colorStr){
        if(TextUtils.isEmpty(colorStr)){
            return null;
        }
        if(colorStr.charAt(0) == '#' && colorStr.length() == 9){
            try {
                // Alpha moves from the end to the top byte: "#a1b2c3d4" gives rgb 0xa1b2c3 and
                // alpha 0xd4, so the result is 0xd4a1b2c3; the int cast keeps the low 32 bits.
                long rgb = Long.parseLong(colorStr.substring(1, 7), 16); // RGB 6位
                long alpha = Long.parseLong(colorStr.substring(7, 9), 16); // Alpha 2位
                return (int) (rgb | (alpha << 24));
            } catch (NumberFormatException e) {
                return null;
            }
        }else if(colorStr.length() == 7 || colorStr.length() == 4){
            return parseColorInner(colorStr);
        }else{
            try {
                // Any other length is read as a signed decimal int, e.g. "-16777216" gives opaque
                // black; a hex string without '#' fails and yields null.
                return Integer.parseInt(colorStr);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public static int parseColor(String colorStr, int defaultValue){
        Integer colorInt = parseColorInner(colorStr);
        return colorInt == null ? defaultValue : colorInt;
    }

    private ColorUtil(){

    }
}
