/*
 * Serializable value object that a decision plugin hands to RouterDecisionCallback. It carries a
 * success or fail code, the chosen adapter type, an optional message and the product type the
 * decision was made for. The code is given only through the constructors, while the other values
 * also have setters.
 */
package com.meituan.android.payrouter.decision;

import androidx.annotation.Keep;

import com.meituan.android.paybase.payrouter.constants.RouterAdapterConstants;

import java.io.Serializable;

/**
 * 决策结果
 *
 */
@Keep
public class RouterDecisionResultData implements Serializable {

    private static final long serialVersionUID = 7335770257927081037L;

    /**
     * 决策插件返回内容，包括结果结果码，msg，目标处理方式
     */
    @RouterAdapterConstants.AdapterType
    String destAdapterType;
    DecisionResultCode resultCode;
    private String msg;
    String productType;

    /**
     * With this constructor msg stays null, and productType stays null until setProductType is
     * called.
     */
    public RouterDecisionResultData(String destAdapterType, DecisionResultCode resultCode) {
        this.destAdapterType = destAdapterType;
        this.resultCode = resultCode;
    }

    public RouterDecisionResultData(String destAdapterType, DecisionResultCode resultCode, String msg) {
        this.destAdapterType = destAdapterType;
        this.resultCode = resultCode;
        this.msg = msg;
    }

    @Keep
    public enum DecisionResultCode {
        ROUTER_DECISION_SUCCESS,
        ROUTER_DECISION_FAIL
    }

    public String getDestAdapterType() {
        return destAdapterType;
    }

    public String getMsg() {
        return msg;
    }

    public String getProductType() {
        return this.productType;
    }

    public DecisionResultCode getResultCode() {
        return resultCode;
    }

    /**
     * A null resultCode counts as not successful, because only an exact match with
     * ROUTER_DECISION_SUCCESS returns true.
     */
    public boolean isDecisionSuccess() {
        return this.resultCode == DecisionResultCode.ROUTER_DECISION_SUCCESS;
    }

    public void setDestAdapterType(String destAdapterType) {
        this.destAdapterType = destAdapterType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
