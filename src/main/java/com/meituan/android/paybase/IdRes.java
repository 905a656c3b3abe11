/*
 * Republishes view id resources as constants of this class; each value is the R id itself.
 */
package com.meituan.android.paybase;

/**
 * The id resources of the pay base, by name.
 */
public final class IdRes {
    /**
     * The platform's android.R.id.content, the root of an activity's content view, not an id of
     * this package's R.
     */
    public static final int content = android.R.id.content;
    public static final int datePicker_cancel = R.id.datePicker_cancel;
    public static final int datePicker_confirm = R.id.datePicker_confirm;
    public static final int divider = R.id.divider;
    public static final int item_textview = R.id.item_textview;
    public static final int progress_text = R.id.progress_text;
    public static final int snackbar_text = R.id.snackbar_text;
    public static final int wheel_left = R.id.wheel_left;
    public static final int wheel_right = R.id.wheel_right;

    private IdRes() {
    }
}
