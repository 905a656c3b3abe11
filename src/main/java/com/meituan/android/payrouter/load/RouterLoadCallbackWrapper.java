/*
 * Decorates a RouterLoadCallback for a single route. Each load result is reported against the
 * route's data before it is forwarded. Completion is forwarded unchanged. When the inner callback
 * is null, the call is logged as an error instead of forwarded.
 */
package com.meituan.android.payrouter.load;

import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;
import com.meituan.android.payrouter.data.RouterDataReporter;
import com.meituan.android.payrouter.router.RouterData;

final class RouterLoadCallbackWrapper implements RouterLoadCallback {

    final RouterData routerData;

    final RouterLoadCallback callback;

    final RouterLoadModule loader;

    RouterLoadCallbackWrapper(RouterLoadModule loader, RouterData routerData, RouterLoadCallback callback) {
        this.loader = loader;
        this.routerData = routerData;
        this.callback = callback;
    }

    @Override
    public final void onLoadResult(RouterLoadResultData loadResultData) {
        // Reporting comes first, so the result is recorded even when there is no inner callback to
        // receive it.
        RouterDataReporter.reportLoadResult(routerData, loadResultData);
        if (callback != null) {
            callback.onLoadResult(loadResultData);
        } else {
            RouterLoadModule.logError(loader, "RouterLoadCallback for loadResultCallback is null");
        }
    }

    @Override
    public final void onCompletion(PayRouterCallback.PayRouteResult payRouteResult) {
        // Unlike onLoadResult, completion is forwarded without a report.
        if (callback != null) {
            callback.onCompletion(payRouteResult);
        } else {
            RouterLoadModule.logError(loader, "RouterLoadCallback for completionCallback is null");
        }
    }

}
