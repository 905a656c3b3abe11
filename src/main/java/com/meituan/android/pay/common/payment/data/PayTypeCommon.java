package com.meituan.android.pay.common.payment.data;

import com.meituan.android.pay.common.promotion.bean.PromotionLabel;
import com.meituan.android.pay.common.promotion.bean.PromotionNoBalance;

import java.util.List;

/**
 * A pay type as the desk shows it: its type, name, icon, status and promotion labels. The
 * defaults are for items whose JSON has no such field.
 */
public interface PayTypeCommon {

    /** The pay type key, such as "cardpay", "balancepay" or "quickbank". */
    String getPayType();

    String getName();

    String getIcon();

    /** The item's status: 0 normal; 1 and 4 are terminal (see PaymentUtils.isTerminalStatus). */
    int getStatus();

    String getStatusInfo();

    default String getNameExt() {
        return null;
    }

    /** Re-reads derived state after a change; nothing by default. */
    default void refresh() {
    }

    default List<PromotionLabel> getLabels() {
        return null;
    }

    default List<PromotionLabel> getRightLabels() {
        return null;
    }

    default List<PromotionLabel> getBottomLabels() {
        return null;
    }

    default PromotionNoBalance getDiscounts() {
        return null;
    }

    default boolean isShowIcon() {
        return false;
    }

    default String getAttachIcon() {
        return null;
    }
}
