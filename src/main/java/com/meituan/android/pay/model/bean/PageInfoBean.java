/*
 * Describes one page's title, tip and sub tip texts and its submit URL, plus a page type, a forget
 * entry and nested password-free guide and credit adjustment data. CashDeskInfoBean holds it under
 * verify_pay_password. Only the three texts and the URL have getters.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.desk.component.bean.precomponent.AdjustNoPasswordCredit;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class PageInfoBean implements Serializable {

    // ---------------------------------------- JsonBean field start ----------------------------------------

    private static final long serialVersionUID = 7677847824864678992L;

    /**
     * 页面标题
     */
    @SerializedName("page_title")
    private String pageTitle;

    /**
     * 提示性文字
     */
    @SerializedName("page_tip")
    private String pageTip;

    /**
     * 　提示性文字 (副)
     */
    @SerializedName("page_subtip")
    private String pageSubtip;

    /**
     * 接口请求地址
     */
    @SerializedName("submit_url")
    private String submitUrl;

    /**
     * page_type is kept as a raw int, 0 when the key is absent.
     */
    @SerializedName("page_type")
    private int pageType;

    /**
     * forgetEntry is the exact key in the JSON; it is camel case, unlike the other keys here.
     */
    @SerializedName("forgetEntry")
    private String forgetEntry;

    @SerializedName("nopasswordguide")
    private NoPasswordGuideBean noPasswordGuide;

    @SerializedName("adjust_nopassword_credit")
    private AdjustNoPasswordCredit adjustNoPasswordCredit;

    // ---------------------------------------- JsonBean field end ----------------------------------------

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageTip() {
        return pageTip;
    }

    public String getPageSubtip() {
        return pageSubtip;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

}
