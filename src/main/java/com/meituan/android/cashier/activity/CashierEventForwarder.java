/*
 * Listener that forwards each cashier event, with the cashier that raised it and its parameter
 * map, to handleCashierEvent on the MTCashierActivity captured at creation, with no filtering of
 * its own.
 */
package com.meituan.android.cashier.activity;

import com.meituan.android.cashier.common.ICashier;
import com.meituan.android.cashier.common.CashierEvents;

import java.util.Map;

final class CashierEventForwarder implements CashierEvents.CashierEventListener
{
    private final MTCashierActivity activity;

    private CashierEventForwarder(MTCashierActivity activity)
    {
        this.activity = activity;
    }

    public static CashierEvents.CashierEventListener create(MTCashierActivity activity)
    {
        return new CashierEventForwarder(activity);
    }

    @Override
    public final void onCashierEvent(ICashier cashier, Map params)
    {
        this.activity.handleCashierEvent(cashier, params);
    }
}
