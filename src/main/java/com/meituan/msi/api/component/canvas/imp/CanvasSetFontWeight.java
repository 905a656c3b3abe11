/*
 * Switches bold on or off for both paints from "setFontWeight" and keeps the italic the fill
 * paint's typeface already has.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Typeface;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "setFontWeight". Sets bold or normal text. Args: [weight].
 */
public class CanvasSetFontWeight implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setFontWeight";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() <= 0) {
            return false;
        }
        String weight = args.get(0).getAsString();
        // "bold" or a number of 600 or more is bold: "700" is bold, while "500" and "bolder" are
        // not.
        boolean bold = "bold".equalsIgnoreCase(weight) || isNumberAtLeast(weight, 600);
        boolean italic = wrapper.fillPaint.getTypeface() != null && wrapper.fillPaint.getTypeface().isItalic();
        int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
        wrapper.fillPaint.setTypeface(style);
        wrapper.strokePaint.setTypeface(style);
        return true;
    }

    /**
     * True only for a whole number of at least min. Text that does not parse gives false instead
     * of throwing.
     */
    private static boolean isNumberAtLeast(String value, int min) {
        try {
            return Integer.parseInt(value) >= min;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
