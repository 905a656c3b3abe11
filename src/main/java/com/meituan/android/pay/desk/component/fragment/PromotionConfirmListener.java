/*
 * Callback interface for a confirmed promotion choice, carrying the resulting pay info, the list
 * of promotion details and the isNeedOverDialog flag.
 */
package com.meituan.android.pay.desk.component.fragment;

import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.common.promotion.bean.PromotionPayInfo;

import java.util.ArrayList;

public interface PromotionConfirmListener {
    void onPromotionConfirm(PromotionPayInfo result, ArrayList<PromotionDetail> promotions, boolean isNeedOverDialog);
}
