/*
 * Holds the merchant number of a pre-display answer, read from the key "merchantNo" and kept
 * through shrinking by Keep.
 */
package com.meituan.android.cashier.newrouter.predisplay.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The order facts of a pre-display answer.
 */
@Keep
public class BasicInfo implements Serializable {
    @SerializedName("merchantNo")
    private String merchantNo;

    public String getMerchantNo() {
        return merchantNo;
    }
}
