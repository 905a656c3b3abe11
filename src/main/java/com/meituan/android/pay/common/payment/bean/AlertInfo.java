/*
 * Holds the title and body text of an alert, parsed by Gson from alert_title and alert_text; the
 * class only has getters, so nothing in it sets these values.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * Description 弹窗文案信息
 */

@JsonBean
public final class AlertInfo implements Serializable {

    @SerializedName("alert_title")
    private String alertTitle;

    @SerializedName("alert_text")
    private String alertText;

    private static final long serialVersionUID = -2483771261875047311L;

    public final String getAlertText() {
        return alertText;
    }

    public final String getAlertTitle() {
        return alertTitle;
    }
}
