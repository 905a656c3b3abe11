/*
 * Starts sign-pay routing runs and keeps a static map from unique id to router, so a router can be
 * found again from its activity. startSignPay links a new RouterTask and its callback to the
 * activity's RouterActivityProxy before starting it.
 */
package com.meituan.android.payrouter.router;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;
import com.meituan.android.paybase.utils.DeviceInfoUtils;

import java.util.HashMap;

public final class RouterRegistry {

    private static final HashMap registry = new HashMap();

    /**
     * The callback must be registered under the id before start, which otherwise stops with only
     * an error report. The same id is returned to the caller.
     */
    public static String startSignPay(RouterRequestData requestData, PayBaseActivity activity, PayRouterCallback callback) {
        String id = DeviceInfoUtils.randomId();
        RouterTask router = new RouterTask(id);
        RouterActivityProxy context = RouterActivityProxy.getInstance(activity);
        context.registerListener(router.getRouterUniqueId(), callback);
        router.dispatchResult(context, new RouterData("router_type_sign_pay", requestData));
        router.start();
        return router.getRouterUniqueId();
    }

    static void register(String uniqueId, AbstractRouter router) {
        // Empty ids and null routers are ignored; a repeated id replaces the earlier router.
        if (!TextUtils.isEmpty(uniqueId) && router != null) {
            registry.put(uniqueId, router);
        }
    }

    public static AbstractRouter find(Activity activity) {
        String uniqueId = RouterActivityProxy.getUniqueId(activity);
        return (AbstractRouter) registry.get(uniqueId);
    }
}
