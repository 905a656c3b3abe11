/*
 * Wraps the no_balance reduce object parsed by Gson and reads its amount with a null guard.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 减额优惠 掌上付对应的实体类
 **/
@JsonBean
public final class PromotionNoBalance implements Serializable {

    private static final long serialVersionUID = 6810662829271642288L;

    /**
     * 余额计算的立减
     */
    @SerializedName("no_balance")
    private PromotionReduce noBalance;

    public final PromotionReduce getNoBalance() {
        return noBalance;
    }

    /**
     * 已计算的立减金额，没有时为0
     */
    public final float getNoBalanceReduce() {
        // Example: JSON without no_balance gives 0, and a no_balance object with reduce 5.5 gives
        // 5.5.
        return (noBalance != null) ? noBalance.getReduce() : 0;
    }

}
