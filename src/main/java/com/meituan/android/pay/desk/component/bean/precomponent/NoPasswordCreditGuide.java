/*
 * Gson-bound payload for adjusting the no-password payment credit: a tip text, a flag for whether
 * adjustment is needed, and the current and new credit values. PayGuide holds it under
 * adjust_nopassword_credit.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class NoPasswordCreditGuide implements Serializable {
    private static final long serialVersionUID = -1371229616466140390L;
    @SerializedName("guide_tip")
    public String guideTip;
    @SerializedName("need_adjust")
    public boolean needAdjust;
    /**
     * Both credit values are ints, so a missing key leaves 0, which looks the same as a real
     * credit of 0.
     */
    @SerializedName("nopasswordpay_credit_now")
    public int creditNow;
    @SerializedName("nopasswordpay_credit_new")
    public int creditNew;

    public final int getCreditNew() {
        return this.creditNew;
    }

    public final String getGuideTip() {
        return this.guideTip;
    }

    public final boolean isNeedAdjust() {
        return this.needAdjust;
    }
}
