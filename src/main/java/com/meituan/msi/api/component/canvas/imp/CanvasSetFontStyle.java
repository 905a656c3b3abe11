/*
 * Switches italic on or off for both paints from "setFontStyle" and keeps whatever bold the fill
 * paint's typeface already has.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Typeface;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "setFontStyle". Sets italic or normal text. Args: [style].
 */
public class CanvasSetFontStyle implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setFontStyle";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() <= 0) {
            return false;
        }
        String fontStyle = args.get(0).getAsString();
        // "oblique" counts as italic. Any other word, "normal" included, turns italic off.
        boolean italic = "italic".equalsIgnoreCase(fontStyle) || "oblique".equalsIgnoreCase(fontStyle);
        // Bold is read from the fill paint only, so "italic" after a bold weight gives
        // BOLD_ITALIC.
        boolean bold = wrapper.fillPaint.getTypeface() != null && wrapper.fillPaint.getTypeface().isBold();
        int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
        wrapper.fillPaint.setTypeface(style);
        wrapper.strokePaint.setTypeface(style);
        return true;
    }
}
