/*
 * Holds the quick card-binding offer as Gson reads it from text, bank_name and submit_url, exposed
 * through getters only; any key missing from the JSON leaves its getter returning null.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The quick card-binding offer: its text, bank and submit address.
 */
@JsonBean
public final class QuickBindBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("text")
    private String text;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("submit_url")
    private String submitUrl;

    public String getText() {
        return text;
    }

    public String getBankName() {
        return bankName;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }
}
