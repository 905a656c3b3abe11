/*
 * One entry of calculate_promo_info as parsed by Gson, holding its check flag, promotion and cash
 * ticket codes, and two float amounts. The class has no setters.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 优惠信息的总容--对应calculate_promo_info字段里面的具体数据
 **/
@JsonBean
public final class PromotionCalculateInfo implements Serializable {

    private static final long serialVersionUID = 5846863361511394096L;

    /**
     * 选中状态标识，主要是用来判断当前选中与否
     */
    @SerializedName("check")
    private int check;

    /**
     * 账户中心券的主体字段
     */
    @SerializedName("promo_id")
    private String promoId;

    /**
     * 红包编号
     */
    @SerializedName("cashticket_code")
    private String cashticketCode;

    /**
     * 账户中心券的主体字段
     */
    @SerializedName("promo_type")
    private String promoType;

    /**
     * 账户中心券的主体字段
     */
    @SerializedName("real_discount")
    private float realDiscount;

    /**
     * 账户中心券的权益字段
     */
    @SerializedName("discount")
    private float discount;

    public final String getCashticketCode() {
        return cashticketCode;
    }

    /**
     * Returns the int from the JSON key check, or 0 when the key is absent; the getter name
     * differs from the field name.
     */
    public final int getCheckFlag() {
        return check;
    }

    public final float getDiscount() {
        return discount;
    }

    public final String getPromoId() {
        return promoId;
    }

    /**
     * real_discount and discount are separate JSON keys, and neither is derived from the other
     * here.
     */
    public final float getRealDiscount() {
        return realDiscount;
    }

}
