/*
 * Snapshot callback that restores the cashier window: when a drawable arrives it becomes the decor
 * view background, and when none arrives the gap is reported to monitoring and analytics under the
 * activity's unique id.
 */
package com.meituan.android.cashier.activity;

import android.graphics.drawable.Drawable;

import androidx.core.view.ViewCompat;

import com.dianping.nvnetwork.shark.monitor.util.MonitorReporter;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.utils.ViewUtils;

final class SnapshotRestoreListener implements ViewUtils.SnapshotCallback
{
    private final MTCashierActivity activity;

    private SnapshotRestoreListener(MTCashierActivity activity)
    {
        this.activity = activity;
    }

    public static ViewUtils.SnapshotCallback create(MTCashierActivity activity)
    {
        return new SnapshotRestoreListener(activity);
    }

    @Override
    public final void onSnapshot(Drawable drawable)
    {
        MTCashierActivity cashierActivity = activity;
        // ViewCompat.setBackground covers API levels where View.setBackground is not available.
        if(drawable != null)
            ViewCompat.setBackground(cashierActivity.getWindow().getDecorView(), drawable);
        else
        {
            MonitorReporter.reportMonitor("paybiz_cashier_snapshot_restore_empty", null, cashierActivity.getUniqueId());
            // The analytics event is tagged with a scene value that identifies this restore path.
            AnalyseReporter.AnalyseParams analyseParams = new AnalyseReporter.AnalyseParams();
            analyseParams.put("scene", "MTCashierActivity_restore_snapshot");
            MonitorReporter.reportEvent("b_pay_5l3pq2aw_sc", analyseParams.build(), cashierActivity.getUniqueId());
        }
    }
}
