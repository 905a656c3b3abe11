/*
 * Click listener for the translucent area of the cashier: a click cancels the cashier only while
 * the activity reports its content hidden, and it records the last resumed feature first.
 */
package com.meituan.android.cashier.activity;

import android.view.View;

import com.dianping.nvnetwork.shark.monitor.util.MonitorReporter;
import com.meituan.android.neohybrid.neo.report.ReportParamsBuilder;

final class TranslucentClickListener implements View.OnClickListener
{
    private final MTCashierActivity activity;

    private TranslucentClickListener(MTCashierActivity activity)
    {
        this.activity = activity;
    }

    public static View.OnClickListener create(MTCashierActivity activity)
    {
        return new TranslucentClickListener(activity);
    }

    @Override
    public final void onClick(View view)
    {
        MTCashierActivity cashierActivity = activity;
        // Clicks while the content is showing are ignored, which leaves the cashier open.
        if(cashierActivity.isContentHidden(cashierActivity))
        {
            ReportParamsBuilder reportParamsBuilder = ReportParamsBuilder.create();
            reportParamsBuilder.addParam("activity", "MTCashierActivity");
            // The event is sent before cancelCashier, so it captures the feature that was resumed
            // at the moment of the click.
            MonitorReporter.reportEvent("b_pay_click_translucent_to_cancel_sc",
                    reportParamsBuilder.addParamAndGetMap("lastResumedFeature", cashierActivity.getLastResumedFeature()),
                    cashierActivity.getUniqueId());
            cashierActivity.cancelCashier();
        }
    }
}
