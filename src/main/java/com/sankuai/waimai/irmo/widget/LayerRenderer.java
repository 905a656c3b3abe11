/*
 * Keeps the geometry and drawers used by AnimView: setCornerRadius feeds a MaskDrawer, setFrame
 * feeds a BorderDrawer, and both share one bounds rectangle and one radii array by reference.
 * Because setBounds edits that rectangle in place and a radius change refills the array in place,
 * later calls reach both drawers without rebuilding their info objects. Each draw method does
 * nothing until its setter has run once.
 */
package com.sankuai.waimai.irmo.widget;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.sankuai.waimai.irmo.render.bean.anim.draw.BorderDrawer;
import com.sankuai.waimai.irmo.render.bean.anim.draw.FrameInfo;
import com.sankuai.waimai.irmo.render.bean.anim.draw.MaskDrawer;
import com.sankuai.waimai.irmo.render.bean.anim.draw.RoundRectInfo;

import java.util.Arrays;

public final class LayerRenderer {
    private RectF bounds = new RectF();
    private float[] radii;
    private FrameInfo contentDraw;
    private BorderDrawer borderDraw;
    private RoundRectInfo shadowDraw;
    private MaskDrawer maskDraw;

    public final void drawShadow(Canvas canvas) {
        if (maskDraw != null) {
            maskDraw.draw(canvas);
        }
    }

    public final void drawContent(Canvas canvas) {
        if (borderDraw != null) {
            borderDraw.draw(canvas);
        }
    }

    public final void setBounds(int left, int top, int right, int bottom) {
        if (bounds == null) {
            bounds = new RectF();
        }
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
        bounds.toString();
    }

    public final void setCornerRadius(float radius) {
        if (maskDraw == null) {
            maskDraw = new MaskDrawer();
        }
        if (shadowDraw == null) {
            shadowDraw = new RoundRectInfo();
        }
        shadowDraw.rect = bounds;
        // Example: setCornerRadius(8) creates eight 8s; a later setCornerRadius(12) refills the
        // same array with 12s, and an equal radius skips the refill.
        if (radii == null || radii.length != 8) {
            radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        } else if (radii[0] != radius) {
            Arrays.fill(radii, radius);
        }
        shadowDraw.radii = radii;
        maskDraw.update(shadowDraw);
    }

    public final void setFrame(int count, float progress) {
        if (borderDraw == null) {
            borderDraw = new BorderDrawer();
        }
        if (contentDraw == null) {
            contentDraw = new FrameInfo();
        }
        contentDraw.rect = bounds;
        // Radii are attached only after setCornerRadius has created them; before that contentDraw
        // keeps whatever it held.
        if (radii != null && radii.length == 8) {
            contentDraw.radii = radii;
        }
        contentDraw.count = count;
        contentDraw.progress = progress;
        borderDraw.update(contentDraw);
    }
}
