/*
 * Runnable that finishes the captured MTCashierActivity when run, so that closing the activity can
 * be posted or delayed instead of happening at once.
 */
package com.meituan.android.cashier.activity;

import com.meituan.android.paybase.common.activity.PayBaseActivity;

final class FinishActivityTask implements Runnable
{
    private final MTCashierActivity activity;

    private FinishActivityTask(MTCashierActivity activity)
    {
        this.activity = activity;
    }

    public static Runnable create(MTCashierActivity activity)
    {
        return new FinishActivityTask(activity);
    }

    @Override
    public final void run()
    {
        // finish is reached through the PayBaseActivity type, which MTCashierActivity is
        // assignable to.
        PayBaseActivity baseActivity = this.activity;
        baseActivity.finish();
    }
}
