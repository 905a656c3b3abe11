/*
 * Stores the activity, text and type, and builds a fresh CustomSnackbar on each show, applying
 * gravity, duration and the fail colour only then.
 */
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;

/**
 * A message whose position and time are set after it is made; type -1 marks a failure (red
 * background), 0 a plain message.
 */
public class ToastView {

    public static final int TYPE_FAIL = -1;

    private final Activity activity;
    private final CharSequence text;
    private final int type;
    /**
     * -1 means no gravity was set, so the bar keeps its default centring.
     */
    private int gravity = -1;
    /**
     * Defaults to -1, which SnackbarManager shows for 1500 ms.
     */
    private int duration = SnackbarManager.LENGTH_SHORT;

    private ToastView(Activity activity, CharSequence text, int type) {
        this.activity = activity;
        this.text = text;
        this.type = type;
    }

    public static ToastView make(Activity activity, CharSequence text, int type) {
        return new ToastView(activity, text, type);
    }

    public ToastView setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToastView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        CustomSnackbar bar = new CustomSnackbar(activity, text, duration);
        if (gravity != -1) {
            bar.setGravity(gravity);
        }
        if (type == TYPE_FAIL) {
            // Any type other than -1 keeps the bar's own background.
            bar.setBackgroundColor(0xE6D0021B);
        }
        bar.show();
    }
}
