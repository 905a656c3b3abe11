/*
 * Installment choice attached to a TransInfo. The period count arrives as a string, the type as an
 * int, and InstallmentPeriodInfo carries the detailed period data.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentPeriodInfo;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class InstallmentInfo implements Serializable {
    private static final long serialVersionUID = -8941015078030389667L;
    /**
     * Periods stay a String as in the JSON. Callers that need a number must parse it and handle
     * null or non-numeric text.
     */
    @SerializedName("installment_periods")
    private String installmentPeriods;
    /**
     * A missing installment_type deserializes as 0.
     */
    @SerializedName("installment_type")
    private int installmentType;
    @SerializedName("installment_period_info")
    private InstallmentPeriodInfo installmentPeriodInfo;

    public final String getInstallmentPeriods() {
        return this.installmentPeriods;
    }

    public final int getInstallmentType() {
        return this.installmentType;
    }

    public final InstallmentPeriodInfo getInstallmentPeriodInfo() {
        return this.installmentPeriodInfo;
    }
}
