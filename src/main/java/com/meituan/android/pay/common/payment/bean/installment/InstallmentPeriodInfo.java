/*
 * Binds the period list of an installment offer, with its title, as read-only fields.
 */
package com.meituan.android.pay.common.payment.bean.installment;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * The installment choices of a pay method.
 */
@JsonBean
public final class InstallmentPeriodInfo implements Serializable {
    private static final long serialVersionUID = 8069613829384567245L;

    @SerializedName("title")
    private String title;
    /**
     * Null when the JSON has no periods; each element is an InstallmentPeriod bean.
     */
    @SerializedName("periods")
    private List<InstallmentPeriod> periods;

    public String getTitle() {
        return title;
    }

    public List<InstallmentPeriod> getPeriods() {
        return periods;
    }
}
