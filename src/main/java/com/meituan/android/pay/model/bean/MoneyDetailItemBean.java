package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 费用详情条目
 */
@JsonBean
public final class MoneyDetailItemBean implements Serializable{

    // ---------------------------------------- JsonBean field start ----------------------------------------

    private static final long serialVersionUID = 7408691534074722291L;

    /** The pay method of this part of a combined payment, such as the balance. */
    @SerializedName("name")
    private String name;

    /** Its amount as shown, such as "5.00". */
    @SerializedName("amount")
    private String amount;

    // ---------------------------------------- JsonBean field end ----------------------------------------


    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
