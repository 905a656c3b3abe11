/*
 * Serializable JSON bean that carries a payment's status, code, data and error message, with
 * getters that fill in defaults for empty values.
 */
package com.meituan.android.paybase.moduleinterface.payment;

import android.text.TextUtils;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class PayResult implements Serializable {

    private static final long serialVersionUID = -3744297650700789141L;
    private int status;
    private String code;
    private String data;
    private String errorMessage;

    public final int getStatus() {
        return status;
    }

    public final String getCode() {
        // Null or empty codes are reported as "10000", so callers always get a non-empty code.
        return TextUtils.isEmpty(code) ? "10000" : code;
    }

    public final String getData() {
        return data;
    }

    // 原始错误信息，可能为空
    public final String getMessage() {
        return errorMessage;
    }

    public final String getErrorMessage() {
        return TextUtils.isEmpty(errorMessage) ? "未知错误" : errorMessage;
    }

    public final void setStatus(int mStatus) {
        this.status = mStatus;
    }

    public final void setCode(String mCode) {
        this.code = mCode;
    }

    public final void setData(String mData) {
        this.data = mData;
    }

    public final void setErrorMessage(String mErrorMessage) {
        this.errorMessage = mErrorMessage;
    }
}
