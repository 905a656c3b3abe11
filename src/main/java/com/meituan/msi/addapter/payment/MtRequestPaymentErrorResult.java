/*
 * Failure payload for a payment request: five String fields with no logic.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A failed payment.
 */
@MsiSupport
public class MtRequestPaymentErrorResult {
    public String action;
    public String value;
    public String errorCode;
    public String errorMsg;
    public String payResultExtra;
}
