package com.meituan.android.neohybrid.core.listener;

/**
 * A page part that may take the back key; true when it did.
 */
public interface OnBackPressedListener {
    boolean onBackPressed();
}
