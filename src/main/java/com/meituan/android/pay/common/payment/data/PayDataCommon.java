package com.meituan.android.pay.common.payment.data;

/**
 * The component data of a desk (its StandardComponent): trade info, combined pay types, guides.
 */
public interface PayDataCommon {
}
