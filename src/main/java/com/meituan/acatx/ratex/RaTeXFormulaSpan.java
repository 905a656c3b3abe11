/*
 * Lays out a LaTeX formula inline in text as a ReplacementSpan, reserving width, ascent and
 * descent read from the renderer once, at construction. getSize rounds these up so the line makes
 * enough room. draw shifts the canvas so the renderer's output sits with its top at ascentPx above
 * the baseline.
 */
package com.meituan.acatx.ratex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.ratex.h;

/** 将 LaTeX 公式渲染为带格式的 Span。 */
public class RaTeXFormulaSpan extends ReplacementSpan {
    private final h renderer;
    private final float widthPx;
    private final float ascentPx;
    private final float descentPx;

    /**
     * 创建公式 Span
     * @param renderer 公式渲染器，提供尺寸并负责绘制
     */
    public RaTeXFormulaSpan(h renderer) {
        this.renderer = renderer;
        // The sizes are read once here and reused by every later draw and getSize call.
        this.widthPx = renderer.h();
        this.ascentPx = renderer.f();
        this.descentPx = renderer.d();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.save();
        // y is the baseline. With y = 100 and ascentPx = 18.3, the origin moves to 81.7. save and
        // restore keep this translation from affecting later drawing.
        canvas.translate(x, y - ascentPx);
        renderer.b(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            // FontMetricsInt stores ascent as a negative value, so ascentPx 12.2 becomes -13.
            // Setting top and bottom to the same values keeps the line box exactly the formula's
            // height.
            fm.ascent = -(int) Math.ceil(ascentPx);
            fm.descent = (int) Math.ceil(descentPx);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is rounded up, so 40.1 reserves 41 px and the formula is never clipped by the
        // next character.
        return Math.round((float) Math.ceil(widthPx));
    }
}
