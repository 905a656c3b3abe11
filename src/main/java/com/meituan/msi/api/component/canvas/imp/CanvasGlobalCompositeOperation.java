/*
 * Maps a composite operation name from the first argument to a PorterDuff mode and sets it as the
 * transfer mode on the wrapper's fillPaint only, leaving strokePaint as it is. Later draws with
 * fillPaint blend with what is already on the canvas through that mode for as long as it stays
 * set.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

import java.util.Objects;

public class CanvasGlobalCompositeOperation implements ICanvasDraw {


    public CanvasGlobalCompositeOperation() {
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        // An empty list returns false; after that the method returns true whether or not the name
        // is recognised.
        if (data.size() <= 0) {
            return false;
        }
        Paint p = msiCanvasWrapper.fillPaint;
        String value = data.get(0).getAsString();
        // A null name throws NullPointerException here, before the switch is reached.
        Objects.requireNonNull(value);
        // Matching is exact and case-sensitive, because a switch on strings uses equals;
        // "Source-Over" falls through to default.
        switch (value) {
            // Each case builds a new PorterDuffXfermode; "source-over" selects SRC_OVER, which
            // draws new pixels on top of the existing ones.
            case "source-over":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
            case "source-atop":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case "source-in":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                break;
            case "source-out":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                break;
            case "destination-atop":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                break;
            case "destination-in":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                break;
            case "destination-out":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                break;
            case "destination-over":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                break;
            // Several names share a mode: "lighter", "lighten", "hard-light", "soft-light" and
            // "exclusion" all set LIGHTEN, "difference" sets DARKEN like "darken", and
            // "color-burn" sets XOR like "xor".
            case "lighter":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                break;
            case "copy":
                // SRC replaces the destination pixels with the source pixels, transparent ones
                // included, within the drawn shape.
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
            case "xor":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                break;
            case "multiply":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                break;
            case "overlay":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                break;
            case "darken":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                break;
            case "lighten":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                break;
            case "color-burn":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                break;
            case "hard-light":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                break;
            case "soft-light":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                break;
            case "difference":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                break;
            case "exclusion":
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                break;
            // An unknown name leaves the current transfer mode of fillPaint in place.
            default:
                break;
        }
        return true;

    }

    @Override
    public final String getMethod() {
        return "setGlobalCompositeOperation";
    }
}
