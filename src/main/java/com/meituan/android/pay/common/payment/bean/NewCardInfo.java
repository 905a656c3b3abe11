/*
 * Holds four title strings for a new-card entry, parsed from the newcard JSON object; there are no
 * accessors, so the values are reached only through serialization or reflection.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class NewCardInfo implements Serializable {

    @SerializedName("main_title")
    private String mainTitle;

    @SerializedName("common_title")
    private String commonTitle;

    @SerializedName("sub_title_show")
    private String subTitleShow;

    @SerializedName("sub_title_hide")
    private String subTitleHide;

    private static final long serialVersionUID = 2984695678063555971L;
}
