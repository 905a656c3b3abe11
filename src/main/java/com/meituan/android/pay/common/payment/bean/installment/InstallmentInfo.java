/*
 * Binds a pay method's installment JSON: its type number and the nested period choices.
 */
package com.meituan.android.pay.common.payment.bean.installment;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The installment offer of a pay method: its type and its period choices.
 */
@JsonBean
public final class InstallmentInfo implements Serializable {
    private static final long serialVersionUID = -1964419633451360707L;

    /**
     * An int, so it reads as 0 when the JSON has none.
     */
    @SerializedName("installment_type")
    private int installmentType;
    /**
     * Null when the JSON has no installment_period_info.
     */
    @SerializedName("installment_period_info")
    private InstallmentPeriodInfo installmentPeriodInfo;

    public int getInstallmentType() {
        return installmentType;
    }

    public InstallmentPeriodInfo getInstallmentPeriodInfo() {
        return installmentPeriodInfo;
    }
}
