/*
 * Maps the template direction strings "ltr" and "rtl" to Yoga layout directions: fromValue parses
 * the string, and getValue returns the matching YogaDirection for layout.
 */
package com.sankuai.waimai.mach.model.value;

import androidx.annotation.Keep;

import com.facebook.yoga.YogaDirection;

import java.util.Objects;

@Keep
public enum MachFLexLayoutDirection {
    /**
     * 从左到右 lay out 元素.
     */
    ltr("ltr", YogaDirection.LTR),
    /**
     * 从右到左 lay out 元素.
     */
    rtl("rtl", YogaDirection.RTL),
    ;

    String name;
    YogaDirection value;

    MachFLexLayoutDirection(String name, YogaDirection value) {
        this.name = name;
        this.value = value;
    }

    /**
     * 获取MachFLexLayoutDirection.
     *
     * @param value value
     * @return MachFLexLayoutDirection
     */
    public static MachFLexLayoutDirection fromValue(String value) {
        // A null argument throws NullPointerException here, before the switch.
        Objects.requireNonNull(value);
        switch (value) {
            case "ltr":
                return ltr;
            case "rtl":
                return rtl;
            // Any other string, including case variants such as "RTL", falls back to
            // left-to-right.
            default:
                return ltr;
        }
    }

    /**
     * 获取yoga对象.
     *
     * @return yoga对象
     */
    public YogaDirection getValue() {
        return value;
    }
}
