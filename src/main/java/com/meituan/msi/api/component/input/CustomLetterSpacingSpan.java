/*
 * Applies one fixed letter spacing to the paint used for both drawing and measuring, so measured
 * widths match the drawn text. A NaN spacing leaves the paint unchanged.
 */
package com.meituan.msi.api.component.input;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomLetterSpacingSpan extends MetricAffectingSpan {

  private final float mLetterSpacing;

  public CustomLetterSpacingSpan(float letterSpacing) {
    mLetterSpacing = letterSpacing;
  }

  private void apply(TextPaint paint) {
    if (!Float.isNaN(mLetterSpacing)) {
      paint.setLetterSpacing(mLetterSpacing);
    }
  }

  public static CustomLetterSpacingSpan createSpan(float letterSpacing, float fontSize) {
    // Paint letter spacing is in ems, so absolute spacing is divided by font size: spacing 2 at
    // size 16 gives 0.125.
    return new CustomLetterSpacingSpan(letterSpacing / fontSize);
  }

  @Override
  public void updateDrawState(TextPaint p) {
    apply(p);
  }

  @Override
  public void updateMeasureState(TextPaint p) {
    apply(p);
  }
}
