package com.meituan.android.pay.common.selectdialog.view;

/**
 * Settings of the payment-method dialog.
 */
public final class DialogConstants {

    private DialogConstants() {
    }

    /** The button in the dialog's title bar: BACK returns to the page under it. */
    public enum Position {
        BACK
    }
}
