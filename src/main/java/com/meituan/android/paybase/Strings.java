package com.meituan.android.paybase;

/**
 * The string resources of the pay base, by name.
 */
public final class Strings {
    public static final int paybase__error_msg_load_later = R.string.paybase__error_msg_load_later;
    public static final int paybase__password_verify_title = R.string.paybase__password_verify_title;

    private Strings() {
    }
}
