package com.meituan.android.pay.common.payment.data;

/**
 * The component part of a desk (StandardComponent): order amount, page texts, verify type.
 */
public interface ComponentCommon extends PayDataCommon {

    /** The order amount, or -1 without trade info. */
    float getOrderMoney();

    String getPageTip();
}
