/*
 * An adapter that keeps one captured target and does one of two jobs. Used as an insets listener,
 * it treats target as an Activity and forwards to StatusBarCompat. Used as a Func1, it treats
 * target as a fallback Response.
 */
package com.dianping.nvnetwork;

import android.app.Activity;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.meituan.android.mrn.utils.StatusBarCompat;

import rx.functions.Func1;

// Holds one captured value: an Activity for the insets callback, or a fallback Response for the selector.
public final class WindowInsetsHandler implements OnApplyWindowInsetsListener, Func1 {
    public final Object target;

    public WindowInsetsHandler(final Object target) {
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat q) {
        return StatusBarCompat.applyWindowInsets((Activity)this.target, view, q);
    }

    /**
     * For example, a failed response (isSuccess false) is swapped for the captured fallback, while
     * a successful one passes through unchanged.
     */
    @Override
    public final Object call(final Object o) {
        Response fallback = (Response)this.target;
        Response response = (Response)o;
        return response.isSuccess() ? response : fallback;
    }
}
