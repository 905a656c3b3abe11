/*
 * Paints one rectangle over the whole view with a gradient rebuilt on every draw. Each setter
 * stores its value and invalidates, so the next onDraw uses the latest colors, locations and end
 * points.
 */
package com.sankuai.meituan.mrn.newarch.community.linearGradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * A view filled with a linear gradient: colors at locations (0..1) along the line from the start
 * point to the end point, both given as fractions of the view's size.
 */
public class LinearGradientView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors;
    private float[] locations;
    private float[] startPos = {0f, 0f};
    private float[] endPos = {0f, 1f};

    public LinearGradientView(Context context) {
        super(context);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setLocations(float[] locations) {
        this.locations = locations;
        invalidate();
    }

    public void setStartPosition(float x, float y) {
        this.startPos = new float[] {x, y};
        invalidate();
    }

    public void setEndPosition(float x, float y) {
        this.endPos = new float[] {x, y};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn with fewer than two colors, or when locations is given with a length
        // other than that of colors; null locations spreads the colors evenly.
        if (colors == null || colors.length < 2 || (locations != null && locations.length != colors.length)) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Fractions become pixels here: in a 200x100 view the defaults (0,0) and (0,1) give a line
        // from (0,0) to (0,100), a top-to-bottom gradient; CLAMP extends the end colors past the
        // line.
        paint.setShader(new LinearGradient(startPos[0] * w, startPos[1] * h, endPos[0] * w, endPos[1] * h,
                colors, locations, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
    }
}
