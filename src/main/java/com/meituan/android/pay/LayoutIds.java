/*
 * Exposes the pay dialogs' layout resource ids as constants, each field holding the R.layout value
 * of the same name.
 */
package com.meituan.android.pay;

/**
 * The layouts of the pay dialogs, by name.
 */
public final class LayoutIds {
    public static final int mpay__cfca_download_dialog = R.layout.mpay__cfca_download_dialog;
    public static final int mpay__discount_downgrade = R.layout.mpay__discount_downgrade;
    public static final int mpay__discount_downgrade_combine_detail = R.layout.mpay__discount_downgrade_combine_detail;
    public static final int mpay__real_name_dialog = R.layout.mpay__real_name_dialog;

    private LayoutIds() {
    }
}
