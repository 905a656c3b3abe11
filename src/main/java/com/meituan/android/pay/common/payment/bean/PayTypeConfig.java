/*
 * Pairs a pay type with an on/off switch, parsed from JSON; only the pay type and the switch are
 * exposed through getters.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class PayTypeConfig implements Serializable {

    /*=================================================方法=================================================*/

    /****************************************************构造方法****************************************************/

    public PayTypeConfig() {
    }

    /****************************************************公有方法****************************************************/

    public final String getPayType() {
        return payType;
    }

    /**
     * Returns false both when the server sends false and when switch_status is missing, so these
     * two cases cannot be told apart.
     */
    public final boolean getSwitchStatus() {
        return switchStatus;
    }

    /*=================================================属性=================================================*/

    private static final long serialVersionUID = 1124885975519131583L;
    @SerializedName("pay_type")
    private String payType;
    @SerializedName("name")
    private String name;
    @SerializedName("switch_status")
    private boolean switchStatus;

}
