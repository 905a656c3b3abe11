/*
 * Listener that relays every cashier event, with its source cashier and raw parameter map,
 * straight to MTCashierActivity.handleCashierEvent on the activity given at creation; it holds no
 * other state.
 */
package com.meituan.android.cashier.activity;

import com.meituan.android.cashier.common.ICashier;
import com.meituan.android.cashier.common.CashierEvents;

import java.util.Map;

final class CashierEventRelay implements CashierEvents.CashierEventListener
{
    private final MTCashierActivity activity;

    private CashierEventRelay(MTCashierActivity activity)
    {
        this.activity = activity;
    }

    public static CashierEvents.CashierEventListener create(MTCashierActivity activity)
    {
        return new CashierEventRelay(activity);
    }

    @Override
    public final void onCashierEvent(ICashier cashier, Map params)
    {
        this.activity.handleCashierEvent(cashier, params);
    }
}
