/*
 * Starts adapter loads for a route. It reports the start, wraps the caller's callback onto the
 * adapter, then loads the route's request data.
 */
package com.meituan.android.payrouter.load;

import androidx.annotation.NonNull;

import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.data.RouterDataReporter;
import com.meituan.android.payrouter.router.RouterData;
import com.meituan.android.payrouter.router.RouterTask;

public final class RouterLoadModule extends RouterLoadFactory {

    /**
     * Sends the message as the only analysis parameter, errorMsg, through the load-error report,
     * with no route data attached.
     */
    static void logError(RouterLoadModule loader, String errorMsg) {
        com.meituan.android.paybase.common.analyse.AnalyseReporter.AnalyseParams params = new com.meituan.android.paybase.common.analyse.AnalyseReporter.AnalyseParams();
        params.add("errorMsg", errorMsg);

        RouterDataReporter.reportLoadError(null, params.build());
    }

    public final void loadAdapter(RouterData routerData, PayRouterAdapterInterface adapter, @NonNull RouterLoadCallback callback) {
        RouterDataReporter.reportLoadStart(routerData);

        // Set before load, so results the adapter delivers pass through the reporting wrapper.
        adapter.setLoadCallback(new RouterLoadCallbackWrapper(this, routerData, callback));
        try {
            adapter.load(routerData.getRouterRequestData());
        } catch (Exception e) {
            // A thrown exception becomes a ROUTER_LOAD_FAIL result carrying its message, delivered
            // directly rather than through the wrapper.
            RouterLoadResultData resultData = new RouterLoadResultData(RouterLoadResultData.LoadResultCode.ROUTER_LOAD_FAIL, e.getMessage());
            ((RouterTask) callback).onLoadResult(resultData);
            PayLogger.reportError("RouterLoadModule_loadAdapter", e.getMessage());
        }
    }

    /**
     * Reattaches a wrapping callback without starting a load or reporting a start.
     */
    public final void bindCallback(RouterData routerData, PayRouterAdapterInterface adapter, RouterLoadCallback callback) {
        adapter.setLoadCallback(new RouterLoadCallbackWrapper(this, routerData, callback));
    }
}
