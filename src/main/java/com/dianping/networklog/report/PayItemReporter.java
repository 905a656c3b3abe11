package com.dianping.networklog.report;

import com.meituan.android.pay.common.payment.bean.PayMethodItem;
import com.meituan.android.paybase.utils.PayLogger;

/**
 * Logs the pay items a desk shows (a pay helper kept under this package name by its callers).
 */
public final class PayItemReporter {

    private PayItemReporter() {
    }

    /** A pay item of a type the standard desk does not render itself. */
    public static void reportItem(PayMethodItem item) {
        if (item != null) {
            PayLogger.logWithTags("pay_item_other " + item.getPayType(), PayLogger.commonTags);
        }
    }

    /** A pay item of a standard type. */
    public static void reportStandardItem(PayMethodItem item) {
        if (item != null) {
            PayLogger.logWithTags("pay_item_standard " + item.getPayType(), PayLogger.commonTags);
        }
    }
}
