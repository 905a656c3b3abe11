/*
 * Callback contract for loaders: one method receives a load result, the other the route's final
 * outcome.
 */
package com.meituan.android.payrouter.load;

import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;

public interface RouterLoadCallback {

    // 加载类API的结果回调
    void onLoadResult(RouterLoadResultData loadResultData);

    // 流程完成的回调
    void onCompletion(PayRouterCallback.PayRouteResult payResult);
}
