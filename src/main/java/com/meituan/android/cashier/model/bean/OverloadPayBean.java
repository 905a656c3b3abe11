/*
 * A Gson-mapped pay type from "pay_type" with an overload info object from "overload_info"; only
 * the pay type has a getter.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class OverloadPayBean implements Serializable {

    private static final long serialVersionUID = 1411397808302864142L;

    @SerializedName("pay_type")
    private String payType;
    @SerializedName("overload_info")
    private OverloadInfoBean overloadInfo;

    public String getPayType() {
        return payType;
    }
}
