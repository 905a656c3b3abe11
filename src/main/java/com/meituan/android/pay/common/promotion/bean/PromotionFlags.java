/*
 * Three boolean display switches for a reduce-promotion label, read-only after Gson parsing.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 减额优惠标签信息字段对应的实体类
 **/
@JsonBean
public final class PromotionFlags implements Serializable {

    private static final long serialVersionUID = 8924649993630704984L;

    /**
     * 多张优惠券去其中之一 是否可以更换其它券
     * <br/>--true  可更换
     * <br/>--false 不可更换
     */
    @SerializedName("is_shift_multi_coupon")
    private boolean shiftMultiCoupon;

    /**
     * 服务标签金额是否显示
     * <br/>--true  显示
     * <br/>--false 不显示
     */
    @SerializedName("is_show_pay_reduce")
    private boolean showPayReduce;

    /**
     * 是否展示图层
     * <br/>--true  展示
     * <br/>--false 不展示
     */
    @SerializedName("is_show_float")
    private boolean showFloat = true;

    public final boolean isShowPayReduce() {
        return showPayReduce;
    }

    public final boolean isShiftMultiCoupon() {
        return shiftMultiCoupon;
    }

    /**
     * showFloat starts true, and Gson keeps that initial value when is_show_float is absent
     * because the class has a no-arg constructor. The other two flags default to false in that
     * case.
     */
    public final boolean isShowFloat() {
        return showFloat;
    }

}
