package com.meituan.android.pay;

/**
 * The dialog styles of the pay part, by name.
 */
public final class StyleIds {
    public static final int mpay__guide_dialog = R.style.mpay__guide_dialog;
    public static final int paycommon__transparent_dialog = R.style.paycommon__transparent_dialog;

    private StyleIds() {
    }
}
