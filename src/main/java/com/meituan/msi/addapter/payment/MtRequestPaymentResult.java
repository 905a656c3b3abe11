/*
 * Outcome of a payment call, sent across the bridge as JSON because it carries @MsiSupport.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Result of a payment.
 */
@MsiSupport
public class MtRequestPaymentResult {
    public int status;
    public String action;
    public String value;
    public String extraData;
    public String payResultExtra;
}
