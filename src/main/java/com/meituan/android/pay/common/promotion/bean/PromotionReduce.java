/*
 * A reduce amount parsed by Gson, together with its campaign id, cash ticket code and order
 * maximum.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 用于计算的立减实体类
 **/
@JsonBean
public final class PromotionReduce implements Serializable {

    private static final long serialVersionUID = -6952267162933642793L;

    /**
     * 优惠金额
     */
    @SerializedName("reduce")
    private float reduce;

    /**
     * 营销活动的ID
     */
    @SerializedName("campaign_id")
    private String campaignId;

    /**
     * 优惠券的ID
     */
    @SerializedName("cashticket_code")
    private String cashticketCode;

    /**
     * 订单最大优惠金额
     */
    @SerializedName("order_max_reduce")
    private float orderMaxReduce;

    public final String getCampaignId() {
        return campaignId;
    }

    public final String getCashticketCode() {
        return cashticketCode;
    }

    /**
     * Read by PromotionNoBalance.getNoBalanceReduce; 0 when the JSON has no reduce key. Amounts
     * are floats, so they carry float rounding.
     */
    public final float getReduce() {
        return reduce;
    }

}
