/*
 * Callback interface that receives a list of PromotionDetail objects through its single method.
 */
package com.meituan.android.pay.desk.component.fragment;

import com.meituan.android.pay.common.promotion.bean.PromotionDetail;

import java.util.ArrayList;

public interface PromotionListListener {
    void onPromotionList(ArrayList<PromotionDetail> result);
}
