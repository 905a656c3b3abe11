package io.ratex;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the RaTeX formula renderer (not served): it lays out and draws the formula source
 * as one line of plain text, giving the width (h), ascent (f) and descent (d) that a span needs.
 */
public class h {
    private final String formula;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public h(String formula, float textSizePx) {
        this.formula = formula == null ? "" : formula;
        paint.setTextSize(textSizePx);
    }

    public float h() {
        return paint.measureText(formula);
    }

    public float f() {
        return -paint.ascent();
    }

    public float d() {
        return paint.descent();
    }

    /**
     * Draws with the top of the formula at y = 0.
     */
    public void b(Canvas canvas) {
        canvas.drawText(formula, 0, f(), paint);
    }
}
