/*
 * Holds one supported bank as Gson reads it from bank_name, icon, bank_type_id and card_type, all
 * strings exposed through getters only. Any key missing from the JSON leaves its getter returning
 * null.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * A bank of the supported-bank list: its name, icon and card type.
 */
@JsonBean
public final class BankItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("bank_type_id")
    private String bankTypeId;
    @SerializedName("card_type")
    private String cardType;

    public String getBankName() {
        return bankName;
    }

    public String getIcon() {
        return icon;
    }

    public String getBankTypeId() {
        return bankTypeId;
    }

    public String getCardType() {
        return cardType;
    }
}
