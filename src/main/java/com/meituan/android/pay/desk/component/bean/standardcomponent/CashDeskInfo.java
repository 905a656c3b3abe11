/*
 * Binds the cash desk header JSON into a title, an amount and a tip.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The header of a cash desk: title, order amount and tip.
 */
@JsonBean
public final class CashDeskInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    /**
     * A float, so it is 0 when missing, and decimal amounts keep only float precision: 0.1 is
     * stored as the nearest float, not exactly.
     */
    @SerializedName("order_money")
    private float orderMoney;
    @SerializedName("tip")
    private String tip;

    public String getTitle() {
        return title;
    }

    public float getOrderMoney() {
        return orderMoney;
    }

    public String getTip() {
        return tip;
    }
}
