/*
 * Callback interface that reports one selected PromotionDetail through its single method.
 */
package com.meituan.android.pay.desk.component.fragment;

import com.meituan.android.pay.common.promotion.bean.PromotionDetail;

public interface PromotionSelectListener {
    void onPromotionSelected(PromotionDetail promotion);
}
