package com.meituan.android.paycommon.lib.coupon.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The promotion that a payment result carries (the "pay_promotion" JSON).
 */
@JsonBean
public class CouponInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("final_fee_text")
    private String finalFeeText;

    public String getFinalFeeText() {
        return finalFeeText;
    }
}
