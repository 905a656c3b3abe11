/*
 * Read-only bean for a deduction plan, filled by Gson from snake_case JSON keys and Serializable.
 * It has only getters, so its values come solely from parsing or deserialization.
 */
package com.meituan.android.paycommon.lib.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class DeductPlanInfo implements Serializable {

    /**
     * A fixed id keeps previously serialized instances readable; changing it makes them fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3487882659795080402L;

    /**
     * Primitive fields like this one stay 0 (false for checked) when the JSON lacks the key, so an
     * absent value cannot be told apart from zero.
     */
    @SerializedName("deduct_type")
    private int deductType;

    @SerializedName("plan_id")
    private long planId;

    /**
     * String fields stay null when their key is absent.
     */
    @SerializedName("agreement_url")
    private String agreementUrl;

    @SerializedName("agreement_name")
    private String agreementName;

    @SerializedName("checked")
    private boolean checked;

    /**
     * 引导标题
     */
    @SerializedName("guide_title")
    private String guideTitle;

    /**
     * 引导操作
     */
    @SerializedName("guide_action")
    private String guideAction;

    /**
     * 签约商户号
     */
    @SerializedName("sign_merchant_no")
    private long signMerchantNo;

    @SerializedName("credit")
    private int credit;

    public final int getCredit() {
        return credit;
    }

    public final int getDeductType() {
        return deductType;
    }

    public final String getGuideAction() {
        return guideAction;
    }

    public final long getPlanId() {
        return planId;
    }

    public final String getAgreementName() {
        return agreementName;
    }

    public final String getAgreementUrl() {
        return agreementUrl;
    }

    public final long getSignMerchantNo() {
        return signMerchantNo;
    }

    public final String getGuideTitle() {
        return guideTitle;
    }

    public final boolean isChecked() {
        return checked;
    }
}
