/*
 * Window-focus listener that turns the soft keyboard for the given activity on or off through
 * SoftInputUtils, depending on whether the host's content view is visible and the window holds
 * focus.
 */
package com.meituan.android.pay.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.android.paybase.utils.SoftInputUtils;

final class SoftInputFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    private final PayDeskFragment host;
    private final Activity activity;

    private SoftInputFocusListener(PayDeskFragment host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    public static ViewTreeObserver.OnWindowFocusChangeListener create(PayDeskFragment host, Activity activity) {
        return new SoftInputFocusListener(host, activity);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        BasePayFragment fragment = host;
        View view = fragment.contentView;
        // The keyboard is enabled only when all three conditions hold; a null or hidden content
        // view, or lost focus, disables it.
        if (view != null && view.isShown() && hasFocus) {
            SoftInputUtils.enable(activity);
        } else {
            SoftInputUtils.disable(activity);
        }
    }

}
