/*
 * A Gson-mapped guide content: title, description, agreement tip, link and name, cancel and open
 * button labels, and a submit URL. Fields map by the snake_case keys in @SerializedName, so
 * renaming a Java field leaves decoding unchanged, but editing an annotation changes which JSON
 * key is read.
 */
package com.meituan.android.cashier.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class BankNppayGuideBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across builds as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 2517619846875636369L;

    @SerializedName("guide_title")
    private String guideTitle;
    @SerializedName("description")
    private String description;
    @SerializedName("agreement_tip")
    private String agreementTip;
    @SerializedName("agreement_url")
    private String agreementUrl;
    @SerializedName("agreement_name")
    private String agreementName;
    @SerializedName("cancel_button")
    private String cancelButton;
    @SerializedName("open_button")
    private String openButton;
    @SerializedName("submit_url")
    private String submitUrl;

    public String getAgreementName() {
        return agreementName;
    }

    public String getAgreementTip() {
        return agreementTip;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public String getDescription() {
        return description;
    }

    public String getGuideTitle() {
        return guideTitle;
    }

    public String getOpenButton() {
        return openButton;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    /**
     * Static so it accepts a null bean. It returns false for null, false when submitUrl is null or
     * "", and true for any other string, including whitespace only.
     */
    public static boolean hasSubmitUrl(BankNppayGuideBean bankNppayGuideBean) {
        return bankNppayGuideBean != null && !TextUtils.isEmpty(bankNppayGuideBean.submitUrl);
    }
}
