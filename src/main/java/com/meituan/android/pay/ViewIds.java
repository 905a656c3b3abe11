/*
 * Exposes the view ids that the pay dialogs bind as constants, each holding the R.id value of the
 * same name. The numbered pairs (mark1/mark2, info_name1/2, info_content1/2) are separate ids for
 * two parallel rows.
 */
package com.meituan.android.pay;

/**
 * The view ids the pay dialogs bind, by name.
 */
public final class ViewIds {
    public static final int alert_divider = R.id.alert_divider;
    public static final int info_content1 = R.id.info_content1;
    public static final int info_content2 = R.id.info_content2;
    public static final int info_name1 = R.id.info_name1;
    public static final int info_name2 = R.id.info_name2;
    public static final int left_btn = R.id.left_btn;
    public static final int mark1 = R.id.mark1;
    public static final int mark2 = R.id.mark2;
    public static final int mpay__dialog_cancel = R.id.mpay__dialog_cancel;
    /**
     * These ids share the mpay__discount_downgrade prefix with the discount-downgrade layouts
     * listed in LayoutIds.
     */
    public static final int mpay__discount_downgrade_combine_detail_container = R.id.mpay__discount_downgrade_combine_detail_container;
    public static final int mpay__discount_downgrade_combine_pay_amount = R.id.mpay__discount_downgrade_combine_pay_amount;
    public static final int mpay__discount_downgrade_combine_pay_name = R.id.mpay__discount_downgrade_combine_pay_name;
    public static final int mpay__discount_downgrade_submit_button = R.id.mpay__discount_downgrade_submit_button;
    public static final int mpay__discount_downgrade_tip = R.id.mpay__discount_downgrade_tip;
    public static final int mpay__money_symbol = R.id.mpay__money_symbol;
    public static final int mpay__real_price = R.id.mpay__real_price;
    public static final int real_name_infos = R.id.real_name_infos;
    public static final int right_btn = R.id.right_btn;
    public static final int tip = R.id.tip;
    public static final int title = R.id.title;

    /**
     * Private constructor: the class only carries constants.
     */
    private ViewIds() {
    }
}
