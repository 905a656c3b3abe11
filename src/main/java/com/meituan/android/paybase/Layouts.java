package com.meituan.android.paybase;

/**
 * The layout resources of the pay base, by name.
 */
public final class Layouts {
    public static final int paybase__password_keyboard = R.layout.paybase__password_keyboard;
    public static final int paybase__password_verify_dialog_fragment = R.layout.paybase__password_verify_dialog_fragment;

    private Layouts() {
    }
}
