/*
 * Listener for a coupon dialog being used or dismissed.
 */
package com.meituan.android.paybase.moduleinterface.picasso.coupondialog;

public interface CouponDialogListener {

    /**
     * 用券
     */
    void onCouponUsed();

    /**
     * 弹窗关闭
     */
    void onCouponCancel();

}
