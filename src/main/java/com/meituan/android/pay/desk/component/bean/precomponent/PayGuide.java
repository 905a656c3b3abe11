/*
 * Groups the payment guides that StandardComponent returns through getPayGuide. The withhold,
 * no-password and fingerprint guides share the DeductPlanInfo shape. The no-password credit
 * adjustment uses NoPasswordCreditGuide, and an agreement is attached. Any guide absent from the
 * JSON stays null, so callers must check each getter's result before use.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paycommon.lib.model.bean.DeductPlanInfo;
import com.meituan.android.pay.common.promotion.bean.PromotionAgreement;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class PayGuide implements Serializable {
    private static final long serialVersionUID = 6661139515553913106L;
    /**
     * These three guides reuse DeductPlanInfo, so the field each sits in is the only thing that
     * tells them apart.
     */
    @SerializedName("withholdguide")
    private DeductPlanInfo withholdGuide;
    @SerializedName("nopasswordguide")
    private DeductPlanInfo noPasswordGuide;
    @SerializedName("adjust_nopassword_credit")
    private NoPasswordCreditGuide adjustNoPasswordCredit;
    @SerializedName("fingerprintpay")
    private DeductPlanInfo fingerprintPay;
    @SerializedName("agreement")
    private PromotionAgreement agreement;

    public final NoPasswordCreditGuide getAdjustNoPasswordCredit() {
        return this.adjustNoPasswordCredit;
    }

    public final DeductPlanInfo getFingerprintPay() {
        return this.fingerprintPay;
    }

    public final DeductPlanInfo getNoPasswordGuide() {
        return this.noPasswordGuide;
    }

    public final DeductPlanInfo getWithholdGuide() {
        return this.withholdGuide;
    }
}
