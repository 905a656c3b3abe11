/*
 * Holds an owner, an argument and a kind, and picks a static call when run: kind 0 passes them to
 * MRNResReporter.reportBundleRes as reporter and bundle, and any other kind passes them to
 * NetReportCache.reportImageExtra as callback and request trace.
 */
package com.meituan.android.mrn.monitor;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.metrics.AbsNetReportProvider;
import com.meituan.metrics.traffic.report.NetReportCache;

public final class ResourceReportRunnable implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object argument;

    public ResourceReportRunnable(Object owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MRNResReporter.reportBundleRes((MRNResReporter)this.owner, (MRNBundle)this.argument);
                return;
            default:
                NetReportCache.reportImageExtra((AbsNetReportProvider.Callback)this.owner, (com.squareup.picasso.RequestTrace)this.argument);
        }
    }
}
