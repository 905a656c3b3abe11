/*
 * Serializable Gson record of an order's subject, order money, outmoney and last outmoney, plus
 * its current and expire times. Callers read the outmoney and last outmoney amounts through the
 * getters.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class OutMoneyInfo implements Serializable {
    private static final long serialVersionUID = 3950861504062521318L;
    @SerializedName("order_subject")
    private String orderSubject;
    @SerializedName("order_money")
    private float orderMoney;
    /**
     * Amounts are floats, so they carry binary rounding: for example, 0.1f is stored as
     * 0.100000001.
     */
    @SerializedName("outmoney")
    private float outMoney;
    @SerializedName("current_time")
    private long currentTime;
    /**
     * Times stay as received longs, and this class does no unit conversion or expiry check.
     */
    @SerializedName("expire_time")
    private long expireTime;
    @SerializedName("last_outmoney")
    private float lastOutMoney;

    public final float getLastOutMoney() {
        return this.lastOutMoney;
    }

    public final float getOutMoney() {
        return this.outMoney;
    }
}
