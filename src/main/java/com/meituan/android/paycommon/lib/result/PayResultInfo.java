/*
 * Gson-filled, Serializable holder for a payment result: status, action, error details, downgrade
 * data, cashier types and a raw promotion object. Every field except action is read-only after
 * parsing; setAction lets callers overwrite the action.
 */
package com.meituan.android.paycommon.lib.result;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields changes it.
 */
@JsonBean
public final class PayResultInfo implements Serializable {

    @SerializedName("status")
    private String status;

    @SerializedName("action")
    private String action;

    @SerializedName("pay_result_extra")
    private String payResultExtra;

    /**
     * These two keys are camelCase, unlike the snake_case keys around them; each name must match
     * the JSON exactly for Gson to fill the field.
     */
    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("errorCode")
    private String errorCode;

    /**
     * Kept as an unparsed Gson JsonObject, so callers read its members themselves.
     */
    @SerializedName("promotion")
    private JsonObject promotion;

    @SerializedName("downgrade_info")
    private String downgradeInfo;

    @SerializedName("downgrade_toast")
    private String downgradeToast;

    @SerializedName("source_cashier_type")
    private String sourceCashierType;

    @SerializedName("dest_cashier_type")
    private String destCashierType;

    public final String getAction() {
        return this.action;
    }

    public final String getDestCashierType() {
        return this.destCashierType;
    }

    public final String getDowngradeInfo() {
        return this.downgradeInfo;
    }

    public final String getDowngradeToast() {
        return this.downgradeToast;
    }

    public final String getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }

    public final JsonObject getPromotion() {
        return this.promotion;
    }

    public final String getPayResultExtra() {
        return this.payResultExtra;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setAction(String action) {
        this.action = action;
    }

}
