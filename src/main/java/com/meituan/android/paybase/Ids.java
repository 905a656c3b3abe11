/*
 * Republishes a further set of view ids from this package's R class as constants. Each value is
 * the R id itself, so callers use them without the R class.
 */
package com.meituan.android.paybase;

/**
 * The id resources of the pay base, by name.
 */
public final class Ids {
    /**
     * Unlike IdRes.content, every id here comes from this package's R.
     */
    public static final int cancel = R.id.cancel;
    public static final int error_tip = R.id.error_tip;
    public static final int forget_psw = R.id.forget_psw;
    public static final int safe_keyboard = R.id.safe_keyboard;
    public static final int safe_password = R.id.safe_password;
    public static final int sub_message = R.id.sub_message;
    public static final int tip = R.id.tip;
    public static final int title = R.id.title;
    public static final int top_message = R.id.top_message;
    public static final int verify_psw_bg = R.id.verify_psw_bg;
    public static final int verify_psw_window = R.id.verify_psw_window;

    private Ids() {
    }
}
