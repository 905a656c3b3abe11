package com.meituan.android.cashier.utils;

import android.view.View;

/**
 * Click handling of the cashier page.
 */
public final class ClickUtils {

    private ClickUtils() {
    }

    /** A click listener of the cashier's controls. */
    public interface Listener extends View.OnClickListener {
    }
}
