/*
 * Carries the fee breakdown: the order total as display text, a list of MoneyDetailItemBean
 * entries and the promo_degrade_pay flag. CashDeskInfoBean holds it under money_detail_info.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * 费用详情
 */
@JsonBean
public final class MoneyDetailBean implements Serializable{

    // ---------------------------------------- JsonBean field start ----------------------------------------

    private static final long serialVersionUID = -7287351275958923633L;

    /**
     * Unlike the other fields, it has no SerializedName, and it is the only field with a setter,
     * so a caller can set it after parsing.
     */
    private String detailText;

    /**
     * 订单金额
     */
    @SerializedName("order_money")
    private String orderMoney;

    @SerializedName("money_detail")
    private List<MoneyDetailItemBean> moneyDetail;

    /**
     * 是否优惠降级支付
     */
    @SerializedName("promo_degrade_pay")
    private boolean promoDegradePay;

    // ---------------------------------------- JsonBean field end ----------------------------------------

    public List<MoneyDetailItemBean> getMoneyDetail() {
        return moneyDetail;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    /**
     * Returns false when promo_degrade_pay is absent from the response.
     */
    public boolean isPromoDegradePay() {
        return promoDegradePay;
    }



}
