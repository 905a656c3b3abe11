/*
 * Holds the set-password step as Gson reads it from page_title, page_tip and submit_url, with
 * getters only and null for any absent key.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The set-password step: its page title and tip.
 */
@JsonBean
public final class SetPayPasswordBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("page_tip")
    private String pageTip;
    @SerializedName("submit_url")
    private String submitUrl;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageTip() {
        return pageTip;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }
}
