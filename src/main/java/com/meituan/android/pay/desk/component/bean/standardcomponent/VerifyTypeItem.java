/*
 * One option in OtherVerifyType's verification list, pairing an int verify type with a web URL and
 * two submit URLs parsed from JSON.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class VerifyTypeItem implements Serializable {
    private static final long serialVersionUID = -7521297086758465598L;
    /**
     * A plain int code that reads 0 when missing; no mapping from codes to meanings is defined
     * here.
     */
    @SerializedName("verify_type")
    private int verifyType;
    @SerializedName("yoda_web_url1")
    private String yodaWebUrl1;
    /**
     * The two submit URLs are told apart only by position, and this class gives no rule for
     * choosing between them.
     */
    @SerializedName("submit_url1")
    private String submitUrl1;
    @SerializedName("submit_url2")
    private String submitUrl2;

    public final String getSubmitUrl1() {
        return this.submitUrl1;
    }

    public final String getSubmitUrl2() {
        return this.submitUrl2;
    }

    public final int getVerifyType() {
        return this.verifyType;
    }

    public final String getYodaWebUrl1() {
        return this.yodaWebUrl1;
    }
}
