/*
 * A Gson-mapped pair of cashier bodies, one under "common" and one under "wallet", each decoded as
 * a full CashierInfoBean; either is null when its key is absent.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class CashierTabsBean implements Serializable {

    private static final long serialVersionUID = 5641009440287621547L;

    @SerializedName("common")
    private CashierInfoBean common;
    @SerializedName("wallet")
    private CashierInfoBean wallet;

    public CashierInfoBean getCommon() {
        return common;
    }

    public CashierInfoBean getWallet() {
        return wallet;
    }
}
