/*
 * One-shot insets listener that records the root window insets for one rotation in NotchHelper's
 * cache and flags a notch when a non-empty cutout exists.
 */
package com.meituan.msc.common.utils;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

final class InsetsCaptureListener implements View.OnApplyWindowInsetsListener {

  final Integer rotation;
  final View view;

  @Override
  public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
    // The value is read from the stored view instead of the insets argument, so it reflects the
    // root window.
    NotchHelper.insetsCache.put(rotation, view.getRootWindowInsets());
    if (view.getRootWindowInsets() != null) {
      DisplayCutout cutout = view.getRootWindowInsets().getDisplayCutout();
      if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
        NotchHelper.markNotchSupported();
      }
    }
    view.setOnApplyWindowInsetsListener(null);

    // 只记录一次，insets 仍交给 View 的默认逻辑处理
    return v.onApplyWindowInsets(insets);
  }

  InsetsCaptureListener(Integer rotation, View view) {
    this.rotation = rotation;
    this.view = view;
  }
}
