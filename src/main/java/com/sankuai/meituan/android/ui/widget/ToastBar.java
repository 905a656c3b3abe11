package com.sankuai.meituan.android.ui.widget;

import android.view.View;

/**
 * A message bar over the window of a view.
 */
public class ToastBar extends CustomSnackbar {

    public ToastBar(View view, CharSequence text, int duration) {
        super(view, text, duration);
    }

    public static ToastBar make(View view, CharSequence text, int duration) {
        return new ToastBar(view, text, duration);
    }
}
