/*
 * Field-less serializable Gson bean, so parsing any JSON object into it keeps no data.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 优惠信息默认值对应的实体
 **/
@JsonBean
public final class PromotionEmptyBean implements Serializable {

    private static final long serialVersionUID = 6621670186658405503L;

}
