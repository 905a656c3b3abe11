/*
 * Holds the texts and target for an offer to turn on password-free payment: a title and tip,
 * labels for the open and cancel buttons, an agreement name, tip and URL, a credit value and a
 * submit URL. CashDeskInfoBean and PageInfoBean both carry it under the nopasswordguide key. Every
 * getter returns the parsed value unchanged.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class NoPasswordGuideBean implements Serializable {

    // ---------------------------------------- JsonBean field start ----------------------------------------

    private static final long serialVersionUID = 3298835566124867653L;

    @SerializedName("agreement_name")
    private String agreementName;

    @SerializedName("agreement_tip")
    private String agreementTip;

    @SerializedName("agreement_url")
    private String agreementUrl;

    @SerializedName("cancel_button")
    private String cancelButton;

    @SerializedName("open_button")
    private String openButton;

    /**
     * credit is an int, so a missing key reads as 0, and Gson cannot read a fractional JSON number
     * into it.
     */
    @SerializedName("credit")
    private int credit;

    @SerializedName("guide_tip")
    private String guideTip;

    @SerializedName("guide_title")
    private String guideTitle;

    /**
     * submit_url is kept as a plain string and is only returned by getSubmitUrl; no request is
     * built in this class.
     */
    @SerializedName("submit_url")
    private String submitUrl;

    // ---------------------------------------- JsonBean field end ----------------------------------------

    public String getCancelButton() {
        return cancelButton;
    }

    public String getOpenButton() {
        return openButton;
    }

    public int getCredit() {
        return credit;
    }

    public String getAgreementName() {
        return agreementName;
    }

    public String getAgreementTip() {
        return agreementTip;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getGuideTip() {
        return guideTip;
    }

    public String getGuideTitle() {
        return guideTitle;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }
}
