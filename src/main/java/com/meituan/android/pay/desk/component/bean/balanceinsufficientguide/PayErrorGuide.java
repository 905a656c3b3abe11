package com.meituan.android.pay.desk.component.bean.balanceinsufficientguide;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The guide shown after a failed payment (such as a short balance): its alert and the suggested pay type.
 */
@JsonBean
public final class PayErrorGuide implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("alert")
    private GuideAlert alert;
    @SerializedName("pay_type")
    private String payType;

    public GuideAlert getAlert() {
        return alert;
    }

    public String getPayType() {
        return payType;
    }
}
