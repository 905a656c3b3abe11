/*
 * Turns an int into a String by passing it through a helper call first and formatting that call's
 * int result.
 */
package com.meituan.android.paybase.utils;

public final class NumberFormatter {

    public static final String intToString(int i) {
        return String.valueOf(androidx.constraintlayout.core.g.c(i));
    }
}
