/*
 * Holds one bank label id read from the label_id key; PromoInfoBean carries it under its bankLabel
 * key.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class BankLabelBean implements Serializable{
    private static final long serialVersionUID = -2518487989597303837L;

    @SerializedName("label_id")
    private String labelId;

    public String getLabelId() {
        return labelId;
    }

}
