/*
 * Holds an account coupon's benefit texts, mapped by Gson from the JSON keys named in the
 * annotations; each field stays null when its key is absent.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 账号计收券权益对应的实体类
 **/
@JsonBean
public final class PromotionBenefitText implements Serializable {

    private static final long serialVersionUID = 4510716880916369375L;

    /**
     * 权益文案
     */
    @SerializedName("combine_title")
    private String combineTitle;

    /**
     * 权益底层文案
     */
    @SerializedName("benefit_has_promo_text")
    private String benefitHasPromoText;

    @SerializedName("benefit_no_promo_text")
    private String benefitNoPromoText;

    @SerializedName("secret_promo_text")
    private String secretPromoText;

    public final String getCombineTitle() {
        return combineTitle;
    }

    /**
     * Null when secret_promo_text is absent from the JSON.
     */
    public final String getSecretPromoText() {
        return secretPromoText;
    }

}
