/*
 * A Paint whose alpha is kept as a separate multiplier from 0 to 1, together with the last color
 * it was asked for. setColor scales that color's own alpha by the multiplier before handing it to
 * Paint, and setAlpha(float) reapplies the stored color with the new multiplier. The family name
 * and style are stored separately, so either setTypeface overload can rebuild the Typeface from
 * both. clonePaint copies a listed subset of attributes plus padding.
 */
package com.meituan.msi.api.component.canvas.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.meituan.msi.util.ReflectUtil;

public class MsiPaint extends Paint {
    public enum PaintPadding {
        NORMAL,
        TOP,
        BOTTOM,
        MIDDLE
    };

    public PaintPadding padding = PaintPadding.NORMAL;

    /**
     * Field initializers run after the Paint constructor, so this starts from the alpha Paint
     * holds at construction.
     */
    private float alpha = getAlpha() / 255f;
    private int defaultColor = getColor();

    private String familyName;
    /**
     * Starts at 0 and is passed to Typeface.create together with familyName.
     */
    private int style;

    /**
     * 仅部分属性的clone受支持
     */
    public final MsiPaint clonePaint() {
        MsiPaint paint = new MsiPaint();
        paint.setColor(getColor());
        paint.setFlags(getFlags());
        paint.setDither(isDither());
        Shader shader = getShader();
        if (shader != null) {
            // Shader.copy is called by reflection; if it yields anything but a Shader, the clone
            // shares the original shader instance.
            Object newShader = ReflectUtil.invoke(Shader.class, "copy", shader, new Class[0], new Object[0]);
            paint.setShader(newShader instanceof Shader ? (Shader) newShader : shader);
        }
        paint.setStrokeJoin(getStrokeJoin());
        paint.setStrokeMiter(getStrokeMiter());
        paint.setStrokeWidth(getStrokeWidth());
        paint.setStrokeCap(getStrokeCap());
        paint.setStyle(getStyle());
        paint.setTextSize(getTextSize());
        paint.setTextAlign(getTextAlign());
        paint.setTypeface(getTypeface());
        paint.padding = padding;
        return paint;
    }

    @Override
    public final void reset() {
        padding = PaintPadding.NORMAL;
        super.reset();
        // super.reset restores Paint's defaults, so the multiplier and stored color are read again
        // from the reset state.
        alpha = getAlpha() / 255f;
        defaultColor = getColor();
    }

    public final void setAlpha(float a) {
        alpha = a;
        this.setColor(defaultColor);
    }

    @Override
    public final void setColor(int color) {
        defaultColor = color;
        // The color's own alpha is scaled by the multiplier; for example, 0x80FF0000 with a
        // multiplier of 0.5 gives 128 * 0.5 = 64, so Paint receives 0x40FF0000.
        int alpha8 = (int) (Color.alpha(color) * alpha) & 0xFF;

        super.setColor((alpha8 << 24) | (color & 0x00FFFFFF));
    }

    public final void setTypeface(String familyName) {
        this.familyName = familyName;
        setTypeface(Typeface.create(this.familyName, style));
    }

    public final void setTypeface(int style) {
        this.style = style;
        setTypeface(Typeface.create(this.familyName, style));
    }
}
