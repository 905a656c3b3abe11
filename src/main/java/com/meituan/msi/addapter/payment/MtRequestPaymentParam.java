package com.meituan.msi.addapter.payment;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * A payment to start: trade number, pay token, merchant and cashier.
 */
@MsiSupport
public class MtRequestPaymentParam {
    public String tradeno;
    public String payToken;
    public String merchant_no;
    public String cashier_type;
    public String callbackUrl;
    public JsonObject extra_data;
    public JsonObject extra_statics;
}
