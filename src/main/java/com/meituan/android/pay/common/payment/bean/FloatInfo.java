/*
 * Describes the content of a floating overlay as parsed by Gson. It has helpers that turn the
 * numeric type code into two yes-or-no checks and that look for a reward placeholder in the first
 * line of text.
 */
package com.meituan.android.pay.common.payment.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * Description 浮层内容
 */

@JsonBean
public final class FloatInfo implements Serializable {


    private static final long serialVersionUID = -1483213970960610029L;

    @SerializedName("float_id")
    private String floatId;

    @SerializedName("first_content")
    private String firstContent;

    @SerializedName("second_content")
    private String secondContent;

    @SerializedName("float_url")
    private String floatUrl;

    @SerializedName("priority")
    private int priority;

    @SerializedName("float_template")
    private int floatTemplate;

    @SerializedName("float_type")
    private int floatType;

    public final String getFirstContent() {
        return firstContent;
    }

    public final String getFloatId() {
        return floatId;
    }

    public final int getFloatTemplate() {
        return floatTemplate;
    }

    public final String getSecondContent() {
        return secondContent;
    }

    /**
     * A null or empty first line returns false before contains is called, so a missing
     * first_content never throws. The match is on the literal token ${reward}, so "Get ${reward}
     * off" gives true.
     */
    public final boolean hasRewardPlaceholder() {
        return !TextUtils.isEmpty(firstContent) && firstContent.contains("${reward}");
    }

    /**
     * Only codes 1 and 2 are recognized. Any other float_type, including the default 0 when the
     * key is missing, makes both type checks false.
     */
    public final boolean isSecondFloatType() {
        return floatType == 2;
    }

    public final boolean isFirstFloatType() {
        return floatType == 1;
    }

}
