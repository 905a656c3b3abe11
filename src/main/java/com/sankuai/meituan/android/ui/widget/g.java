package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.view.View;

/**
 * Shrunk name of the message bar: {@code b}/{@code c} make it, {@code m} sets the gravity,
 * {@code q} the show type, {@code i} the margins, {@code p} shows it (see {@link CustomSnackbar}).
 */
public class g extends CustomSnackbar {

    public g(Activity activity, CharSequence text, int duration) {
        super(activity, text, duration);
    }

    public g(View view, CharSequence text, int duration) {
        super(view, text, duration);
    }

    public static g b(Activity activity, CharSequence text, int duration) {
        return new g(activity, text, duration);
    }

    public static g c(View view, CharSequence text, int duration) {
        return new g(view, text, duration);
    }

    public g m(int gravity) {
        setGravity(gravity);
        return this;
    }

    public g q(int showType) {
        setShowType(showType);
        return this;
    }

    public g i(int left, int top, int right, int bottom) {
        setMargins(left, top, right, bottom);
        return this;
    }

    public void p() {
        show();
    }
}
