/*
 * Field-less Gson bean for a promotion's icon; parsing icon JSON into it keeps no data.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 优惠信息中的Icon字段对应的实体
 **/
@JsonBean
public final class PromotionIcon implements Serializable {

    private static final long serialVersionUID = 5965591734604346180L;

}
