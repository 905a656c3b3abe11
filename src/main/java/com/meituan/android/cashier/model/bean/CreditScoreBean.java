/*
 * Gson-mapped content for a credit-score guide: a score name and value, button texts, a logo, a
 * marketing link, agreements, a user-check flag and nested SubmitDataBean data. PopWindowBean
 * holds it as popExtra, which has no JSON key and is set through setPopExtra. Several JSON keys
 * differ from the Java names, such as "lbtnText" for leftButtonText. The annotations, not the
 * field names, must match the payload.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public final class CreditScoreBean implements Serializable {
    private static final long serialVersionUID = 6561534117838257057L;
    /**
     * The keys "beliveName" and "beliveScore" must stay exactly as the payload spells them; the
     * Java field names can change without affecting decoding.
     */
    @SerializedName("beliveName")
    private String believeName;
    /**
     * A missing score decodes as 0, the same value as a real score of 0.
     */
    @SerializedName("beliveScore")
    private int believeScore;
    @SerializedName("marketingLink")
    private String marketingLink;
    @SerializedName("guideRequestNo")
    private String guideRequestNo;
    @SerializedName("buttonStyleText")
    private String buttonStyleText;
    @SerializedName("lbtnText")
    private String leftButtonText;
    @SerializedName("rbtnText")
    private String rightButtonText;
    @SerializedName("believeScoreBizLogo")
    private String believeScoreBizLogo;
    @SerializedName("utmSource")
    private String utmSource;
    /**
     * PayLaterAgreementBean has no fields, so each entry decodes as an empty object whatever the
     * JSON holds.
     */
    @SerializedName("agreementList")
    private List<PayLaterAgreementBean> agreementList;
    /**
     * An absent key decodes as false.
     */
    @SerializedName("needUserCheck")
    private boolean needUserCheck;
    @SerializedName("submitData")
    private SubmitDataBean submitData;
    @SerializedName("ext")
    private String ext;

    public CreditScoreBean() {
    }

    public List<PayLaterAgreementBean> getAgreementList() {
        return this.agreementList;
    }

    public String getBelieveScoreBizLogo() {
        return this.believeScoreBizLogo;
    }

    public String getExt() {
        return this.ext;
    }

    public String getMarketingLink() {
        return this.marketingLink;
    }

    public String getGuideRequestNo() {
        return this.guideRequestNo;
    }

    public String getLeftButtonText() {
        return this.leftButtonText;
    }

    public SubmitDataBean getSubmitData() {
        return this.submitData;
    }

    public String getButtonStyleText() {
        return this.buttonStyleText;
    }

    public String getRightButtonText() {
        return this.rightButtonText;
    }

    public int getBelieveScore() {
        return this.believeScore;
    }

    public String getBelieveName() {
        return this.believeName;
    }

    public String getUtmSource() {
        return this.utmSource;
    }

    public boolean isNeedUserCheck() {
        return this.needUserCheck;
    }
}
