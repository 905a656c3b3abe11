package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The detail line of a pay method: a title (shown after the name) and a message.
 */
@JsonBean
public final class PaymentDetail implements Serializable {
    private static final long serialVersionUID = 6262312734170470123L;

    @SerializedName("title")
    private String title;
    @SerializedName("msg")
    private String msg;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
