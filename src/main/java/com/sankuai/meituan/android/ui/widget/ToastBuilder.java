/*
 * Presets are opt-in: neither method runs on construction, and each does nothing when the message
 * has no window.
 */
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A toast-styled message bar with the default look: white text on a dark rounded background.
 */
public class ToastBuilder extends CustomSnackbar {

    public ToastBuilder(Activity activity, CharSequence text, int duration) {
        super(activity, text, duration);
    }

    public static ToastBuilder make(Activity activity, CharSequence text, int duration) {
        return new ToastBuilder(activity, text, duration);
    }

    public ToastBuilder applyDefaultTextStyle() {
        TextView messageView = getMessageView();
        if (messageView != null) {
            messageView.setTextColor(Color.WHITE);
            // The single-argument setTextSize is in sp, so the text scales with the user's font
            // size.
            messageView.setTextSize(14);
        }
        return this;
    }

    public ToastBuilder applyDefaultBackground() {
        // The same colour CustomSnackbar falls back to, but set explicitly, so a later corner
        // radius keeps it.
        setBackgroundColor(0xE6333333);
        return this;
    }
}
