/*
 * One name/value row of an order block, decoded from "item_name" and "item_value"; each is null
 * when its key is absent.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class OrderItemBean implements Serializable {

    private static final long serialVersionUID = 8956332120470945187L;

    @SerializedName("item_name")
    private String itemName;
    @SerializedName("item_value")
    private String itemValue;

    public String getItemName() {
        return itemName;
    }

    public String getItemValue() {
        return itemValue;
    }
}
