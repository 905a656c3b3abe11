/*
 * Carries the setup for an offer to open withholding. It holds a switch state, an icon, a plan id,
 * guide text, a product name and feature, the signing merchant number and a deduct type, together
 * with agreements, their prefix and promotion labels. CashDeskInfoBean holds it under
 * open_withhold_info. Each getter returns the parsed value unchanged, so the two lists are null
 * when absent and do not get the null removal that BankListBean applies.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.promotion.bean.PromotionAgreement;
import com.meituan.android.pay.common.promotion.bean.PromotionLabel;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public final class OpenWithholdInfoBean implements Serializable {

    // ---------------------------------------- JsonBean field start ----------------------------------------

    private static final long serialVersionUID = 1163287172393392946L;

    /**
     * A primitive boolean, so without switch_button_status, isSwitchButtonStatus returns false.
     */
    @SerializedName("switch_button_status")
    private boolean switchButtonStatus;

    /**
     * 图标
     */
    @SerializedName("icon")
    private String icon;

    /**
     * 方案Id
     */
    @SerializedName("plan_id")
    private String planId;

    @SerializedName("guide_text")
    private String guideText;

    @SerializedName("agreements")
    private List<PromotionAgreement> agreements;

    /**
     * 协议前缀
     */
    @SerializedName("agreements_prefix")
    private String agreementsPrefix;

    /**
     * promotion_info parses into PromotionLabel items, and agreements parses into
     * PromotionAgreement items; both types come from the shared promotion bean package.
     */
    @SerializedName("promotion_info")
    private List<PromotionLabel> promotionInfo;

    /**
     * deduct_type is kept as a raw int, 0 when absent, with no mapping in this class.
     */
    @SerializedName("deduct_type")
    private int deductType;

    @SerializedName("guide_product_name")
    private String guideProductName;

    @SerializedName("guide_product_feature")
    private String guideProductFeature;

    @SerializedName("sign_merchant_no")
    private String signMerchantNo;

    // ---------------------------------------- JsonBean field end ----------------------------------------


    public List<PromotionAgreement> getAgreements() {
        return agreements;
    }

    public String getAgreementsPrefix() {
        return agreementsPrefix;
    }

    public int getDeductType() {
        return deductType;
    }

    public String getGuideProductFeature() {
        return guideProductFeature;
    }

    public String getGuideProductName() {
        return guideProductName;
    }

    public String getGuideText() {
        return guideText;
    }

    public String getIcon() {
        return icon;
    }

    public List<PromotionLabel> getPromotionInfo() {
        return promotionInfo;
    }

    public String getPlanId() {
        return planId;
    }

    public String getSignMerchantNo() {
        return signMerchantNo;
    }

    public boolean isSwitchButtonStatus() {
        return switchButtonStatus;
    }
}
