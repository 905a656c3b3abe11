/*
 * View helpers: one walks a view tree and turns off horizontal scrolling on TextViews, and the
 * other overlays a text label on a container.
 */
package com.meituan.msi.lib.map.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ViewUtil {

  public static void disableTextViewHorizontal(View child) {
    if (child instanceof TextView) {
      // isHorizontallyScrollable exists only from API 29, so newer versions change just
      // single-line TextViews that currently scroll horizontally, while older versions turn
      // scrolling off for every TextView.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        final TextView textView = (TextView) child;
        if (textView.isSingleLine() && textView.isHorizontallyScrollable()) {
          textView.setHorizontallyScrolling(false);
        }
      } else {
        ((TextView) child).setHorizontallyScrolling(false);
      }
    }
    // Recurses depth-first into every child, so nested layouts are covered too.
    if (child instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
        disableTextViewHorizontal(((ViewGroup) child).getChildAt(i));
      }
    }
  }

  public static void showTag(ViewGroup parentView, String str) {
    TextView textView = new TextView(parentView.getContext());
    textView.setText(str);
    textView.setTextColor(Color.WHITE);
    // Half-transparent red label, placed at the end edge and vertically centred, with a right
    // margin of 20 px.
    textView.setBackgroundColor(Color.argb(128, 0xff, 0x00, 0x00));
    textView.setPadding(10, 10, 10, 10);

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    params.setMargins(0, 0, 20, 0);

    parentView.addView(textView, params);
  }
}
