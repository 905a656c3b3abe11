package com.meituan.android.pay.common.promotion.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 优惠信息中的开关字段对应的实体
 **/
@JsonBean
public final class PromotionSwitch implements Serializable {

    /**
     * Keep this value fixed. flag has no SerializedName, so Gson maps it by its field name,
     * "flag".
     */
    private static final long serialVersionUID = -701385423140365079L;

    /**
     * 开关标识位
     */
    private int flag;

    public final int getFlag() {
        return flag;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * The flag under the name the balance-combine code uses: 1 or 2 means the promotion applies
     * without the balance.
     */
    public final int getNoBalance() {
        return flag;
    }

    public final void setNoBalance(int noBalance) {
        this.flag = noBalance;
    }

    /**
     * The flag under the name the promotion sums use.
     */
    public final int getValue() {
        return flag;
    }
}
