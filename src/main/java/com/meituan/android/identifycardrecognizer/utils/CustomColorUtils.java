/*
 * Holds the theme color for the recognizer screens: setCustomColors resolves it from an optional
 * config, and getCommonColor hands it out. Only the common color is stored. The demo checked and
 * fault colors go through the same parse-or-default path, so malformed values are still reported.
 * The field is static, so it reads 0 until setCustomColors has run.
 */
package com.meituan.android.identifycardrecognizer.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.meituan.android.identifycardrecognizer.R;
import com.meituan.android.identifycardrecognizer.bean.CustomColorConfig;
import com.meituan.android.paybase.utils.PayLogger;

/**
 * @des：自定义颜色处理
 */

public final class CustomColorUtils {
    /**
     * Stays 0, which is transparent as a color int, until set. It also keeps its previous value
     * when the config is missing and the context is null, since the fallback needs the context's
     * resources.
     */
    private static int commonColor;


    /**
     * A missing config or empty string falls back to the default color resource. An unparsable
     * string such as "orange!" makes Color.parseColor throw IllegalArgumentException, which also
     * falls back and is reported. A valid "#FF5500" is stored as its ARGB int.
     */
    public static void setCustomColors(Context context, CustomColorConfig colorValue) {
        if (colorValue == null || TextUtils.isEmpty(colorValue.getCommonColor())) {
            if (context != null) {
                commonColor = context.getResources().getColor(R.color.identifycard_recognizer_color_default);
            }
        } else {
            try {
                commonColor = Color.parseColor(colorValue.getCommonColor());
            } catch (IllegalArgumentException e) {
                if (context != null) {
                    commonColor = context.getResources().getColor(R.color.identifycard_recognizer_color_default);
                }
                PayLogger.reportError("CustomColorUtils_setCustomColors_commonColor",e.getMessage());
            }
        }
        // 演示页颜色只做解析校验，结果不保存
        if (colorValue == null || TextUtils.isEmpty(colorValue.getDemoCheckedColor())) {
            if (context != null) {
                context.getResources().getColor(
                        R.color.identifycard_recognizer_color_demo_positive);
            }
        } else {
            try {
                Color.parseColor(colorValue.getDemoCheckedColor());
            } catch (IllegalArgumentException e) {
                if (context != null) {
                    context.getResources().getColor(
                            R.color.identifycard_recognizer_color_demo_positive);
                }
                PayLogger.reportError("CustomColorUtils_setCustomColors_demoCheckedColor",e.getMessage());
            }
        }
        if(colorValue == null || TextUtils.isEmpty(colorValue.getDemoFaultColor())){
            if(context != null){
                context.getResources().getColor(
                        R.color.identifycard_recognizer_color_demo_negative);
            }
        }else {
            try {
                Color.parseColor(colorValue.getDemoFaultColor());
            }catch (IllegalArgumentException e){
                if (context != null) {
                    context.getResources().getColor(
                            R.color.identifycard_recognizer_color_demo_negative);
                }
                PayLogger.reportError("CustomColorUtils_setCustomColors_demoFaultColor",e.getMessage());
            }
        }
    }


    public static int getCommonColor() {
        return commonColor;
    }

}
