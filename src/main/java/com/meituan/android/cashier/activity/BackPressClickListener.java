/*
 * View click listener that makes a click act like the system back key by calling onBackPressed on
 * the captured MTCashierActivity, so it follows that activity's own back handling.
 */
package com.meituan.android.cashier.activity;

import android.view.View;

final class BackPressClickListener implements android.view.View.OnClickListener
{
    private final MTCashierActivity activity;

    private BackPressClickListener(MTCashierActivity activity)
    {
        this.activity = activity;
    }

    public static android.view.View.OnClickListener create(MTCashierActivity activity)
    {
        return new BackPressClickListener(activity);
    }

    @Override
    public final void onClick(View v)
    {
        MTCashierActivity cashierActivity = this.activity;
        cashierActivity.onBackPressed();
    }
}
