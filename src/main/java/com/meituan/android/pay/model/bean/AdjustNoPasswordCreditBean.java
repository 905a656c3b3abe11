/*
 * Holds the offer to raise the no-password limit as Gson reads it from the keys in
 * @SerializedName, with getters only. A missing "credit" key reads as 0 and missing texts or
 * submit_url as null, so callers see both defaults.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The offer to raise the no-password pay limit.
 */
@JsonBean
public final class AdjustNoPasswordCreditBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("credit")
    private int credit;
    @SerializedName("submit_url")
    private String submitUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getCredit() {
        return credit;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }
}
