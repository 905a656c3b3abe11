/*
 * Runnable that, when run, reports the stored duration in milliseconds to the given dashboard
 * under the QuickJS native library init timeout key.
 */
package com.meituan.android.mrn.engine.quickjs;

import com.meituan.android.mrn.monitor.MRNDashboard;

public final class QJSInitTimeoutTask implements Runnable {

    public final MRNDashboard dashboard;
    public final long millis;

    public QJSInitTimeoutTask(MRNDashboard dashboard, long millis) {
        this.dashboard = dashboard;
        this.millis = millis;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JSDynLoaderEngineBase.reportDashboardValue(this.dashboard, "KEY_MRN_QJS_SO_INIT_TIME_OUT", this.millis);
    }
}
