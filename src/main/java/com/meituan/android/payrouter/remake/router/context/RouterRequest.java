/*
 * Callbacks through which a route reports its outcome: a final result, a downgrade, or load data.
 * AbstractRouterAdapter forwards each of them to the router's request.
 */
package com.meituan.android.payrouter.remake.router.context;

import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.result.RouterResult;

public interface RouterRequest extends RouterResultCallback {

    void onResult(RouterResult result);

    void onDowngrade(DowngradeData downgradeData);

    void onLoad(LoadData loadData);

}
