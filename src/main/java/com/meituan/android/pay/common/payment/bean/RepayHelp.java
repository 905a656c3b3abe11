/*
 * Pairs a repayment-help title with an alert of title and text, both parsed by Gson; PayMethodItem
 * exposes one of these through getRepayHelp.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * Description 还款帮助
 */

@JsonBean
public final class RepayHelp implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("help_alert")
    private AlertInfo helpAlert;

    private static final long serialVersionUID = 5705033432986812160L;

    public final AlertInfo getHelpAlert() {
        return helpAlert;
    }

    public final String getTitle() {
        return title;
    }
}
