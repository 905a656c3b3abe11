package com.meituan.android.cashier.common;

import java.util.Map;

/**
 * Events that a cashier product sends to its page.
 */
public final class CashierEvents {

    private CashierEvents() {
    }

    public interface CashierEventListener {
        void onCashierEvent(ICashier cashier, Map params);
    }
}
