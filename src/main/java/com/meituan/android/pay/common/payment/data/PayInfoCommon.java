package com.meituan.android.pay.common.payment.data;

/**
 * The pay-info part of a desk (StandardDeskPayInfo): the recommended methods and the full list
 * page.
 */
public interface PayInfoCommon extends PayTypeCommon {
}
