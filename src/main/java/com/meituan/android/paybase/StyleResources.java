package com.meituan.android.paybase;

/**
 * The style resources of the pay base, by name.
 */
public final class StyleResources {
    public static final int paybase__PaymentTheme = R.style.paybase__PaymentTheme;
    public static final int paybase__TransparentDialog = R.style.paybase__TransparentDialog;
    public static final int paybase__textColor = R.style.paybase__textColor;

    private StyleResources() {
    }
}
