package com.meituan.android.pay.common.payment.data;

import com.meituan.android.pay.common.payment.bean.PaymentDetail;
import com.meituan.android.pay.common.promotion.bean.CardInfo;
import com.meituan.android.pay.common.promotion.bean.PromotionLabel;

import java.util.List;

/**
 * A pay method the user can choose: a pay type with its card and submit details.
 */
public interface PayMethodCommon extends PayTypeCommon {

    String getPayTransparentAttributes();

    String getPayTypeId();

    CardInfo getCardInfo();

    String getCardType();

    String getBankTypeId();

    String getBankType();

    String getSubmitUrl();

    String getPayTypeUniqueKey();

    /** Labels shown when the item has none of its own; none by default. */
    default List<PromotionLabel> getFallbackLabels() {
        return null;
    }

    /** The detail line (a title and a message) shown under the name; none by default. */
    default PaymentDetail getDetail() {
        return null;
    }

    /** Re-checks whether the method can be used before a list is searched; nothing by default. */
    default void checkAvailability() {
    }
}
