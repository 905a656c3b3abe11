/*
 * Adds the credit-pay provider's description and prompt, parsed from credit_pay_product_info, to a
 * pay method item; all inherited fields and getters stay as they are.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

/**
 * Description 信用支付
 */

@JsonBean
public final class CreditPayItem extends PayMethodItem {

    private static final long serialVersionUID = -2508216548367146348L;

    @SerializedName("credit_pay_product_info")
    private ServiceProviderInfo creditPayProductInfo;

    public final ServiceProviderInfo getCreditPayProductInfo() {
        return creditPayProductInfo;
    }
}
