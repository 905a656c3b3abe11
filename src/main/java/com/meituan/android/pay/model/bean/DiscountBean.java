/*
 * Pairs a PromotionNoBalance discount, read from discounts, with a color string for its text; both
 * getters return the parsed values unchanged, or null when a key is absent.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.promotion.bean.PromotionNoBalance;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 折扣信息
 */
@JsonBean
public final class DiscountBean implements Serializable {


    // ---------------------------------------- JsonBean field start ----------------------------------------
    
    private static final long serialVersionUID = -7413673265959631754L;

    /**
     * 折扣
     */
    @SerializedName("discounts")
    private PromotionNoBalance discounts;

    /**
     * 文案的颜色
     */
    @SerializedName("color")
    private String color;

    // ---------------------------------------- JsonBean field end ----------------------------------------

    public PromotionNoBalance getDiscounts() {
        return discounts;
    }

    /**
     * The color is kept as the raw string from the response; this class does not parse it into a
     * color value.
     */
    public String getColor() {
        return color;
    }


}
