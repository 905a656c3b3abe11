/*
 * Exposes four layout ids from the generated R class under their own resource names, so pay code
 * can read them from one holder class.
 */
package com.meituan.android.paybase;

/**
 * The layout resources of the pay base, by name.
 */
public final class LayoutRes {
    public static final int paybase__picker_item = R.layout.paybase__picker_item;
    public static final int paybase__toast_icon_error = R.layout.paybase__toast_icon_error;
    public static final int paybase__toast_icon_right = R.layout.paybase__toast_icon_right;
    public static final int paybase__wheel_choose_dialog = R.layout.paybase__wheel_choose_dialog;

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private LayoutRes() {
    }
}
