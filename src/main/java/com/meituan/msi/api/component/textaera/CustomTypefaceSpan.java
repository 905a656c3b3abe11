/*
 * Carries a typeface into text layout as a span. createSpan picks the default bold or normal
 * typeface from a weight string, and setHintAndHitFontWeight wraps a hint in such a span. Both
 * measuring and drawing apply the typeface, so the measured widths match the drawn glyphs.
 */
package com.meituan.msi.api.component.textaera;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws text with a given typeface; used for an input's placeholder weight.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * A span for a font weight ("bold" or a number of 600 and more is bold).
     */
    public static CustomTypefaceSpan createSpan(String fontWeight) {
        return new CustomTypefaceSpan(Typeface.defaultFromStyle(isBold(fontWeight) ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * "bold" in any case is bold, and a number is bold from 600 up: "700" is bold and "500" is
     * not. Null or any other word fails to parse and gives false.
     */
    static boolean isBold(String fontWeight) {
        if ("bold".equalsIgnoreCase(fontWeight)) {
            return true;
        }
        try {
            return Integer.parseInt(fontWeight) >= 600;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The hint text drawn with the typeface.
     */
    public static SpannableString setHintAndHitFontWeight(Typeface typeface, String hint) {
        SpannableString spannable = new SpannableString(hint == null ? "" : hint);
        // The span covers the whole text; EXCLUSIVE_EXCLUSIVE means text later inserted at either
        // edge is not covered.
        spannable.setSpan(new CustomTypefaceSpan(typeface), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        if (typeface != null && typeface.isBold() && !paint.getTypeface().isBold()) {
            paint.setFakeBoldText(true);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }
}
