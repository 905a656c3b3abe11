/*
 * Carries the help for one factor: an image string, a text and a title, plus factor_extends, which
 * leads through FactorExtendsBean to a DisplayBodyBean window. FactorBean holds it under
 * factor_help. Every getter returns the parsed value unchanged, or null for a missing key.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class FactorHelpBean implements Serializable {

    // ---------------------------------------- JsonBean field start ----------------------------------------

    private static final long serialVersionUID = -6313457734759676090L;

    @SerializedName("factor_extends")
    private FactorExtendsBean factorExtends;

    /**
     * help_img is kept as the raw string; nothing in this class loads or checks it.
     */
    @SerializedName("help_img")
    private String helpImg;

    @SerializedName("help_text")
    private String helpText;

    @SerializedName("help_title")
    private String helpTitle;

    // ---------------------------------------- JsonBean field end ----------------------------------------


    public FactorExtendsBean getFactorExtends() {
        return factorExtends;
    }

    public String getHelpImg() {
        return helpImg;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getHelpTitle() {
        return helpTitle;
    }

}
