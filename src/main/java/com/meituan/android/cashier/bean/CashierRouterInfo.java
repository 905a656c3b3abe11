package com.meituan.android.cashier.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The router answer of the pay server for a cashier launch.
 */
@JsonBean
public class CashierRouterInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("merchant_no")
    private String merchantNo;

    public String getMerchantNo() {
        return merchantNo;
    }
}
