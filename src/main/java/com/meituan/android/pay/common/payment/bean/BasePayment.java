/*
 * Holds the JSON fields that every pay method shares, read by Gson through the SerializedName keys
 * and exposed only through getters.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The fields every pay method bean shares: type, name, icon, status and status text.
 */
@JsonBean
public abstract class BasePayment implements Serializable {
    /**
     * Fixed so that Java serialization of saved beans stays compatible when the class changes.
     */
    private static final long serialVersionUID = -3021586283645162870L;

    @SerializedName("pay_type")
    protected String payType;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    /**
     * An int, so it reads as 0 when the JSON has no status.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("status_info")
    private String statusInfo;

    public String getPayType() {
        return payType;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusInfo() {
        return statusInfo;
    }
}
