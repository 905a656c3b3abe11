package com.meituan.android.paybase.payrouter.callback;

import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.payrouter.router.RouterData;

/**
 * A route that starts from a page: it is handed the page's proxy and the route's data.
 */
public interface PayRouterResultHandler extends PayRouterResultCallback {
    void dispatchResult(RouterActivityProxy proxy, RouterData routerData);
}
