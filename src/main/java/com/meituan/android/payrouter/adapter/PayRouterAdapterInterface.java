package com.meituan.android.payrouter.adapter;

import android.content.Intent;

import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.payrouter.load.RouterLoadCallback;
import com.meituan.android.payrouter.load.RouterLoadResultData;
import com.meituan.android.payrouter.router.RouterData;
import com.meituan.android.payrouter.router.RouterRequestData;

/**
 * One way of opening a pay route's page (an adapter, registered by its adapter type). The router
 * attaches it to the page, asks {@link #invoke} whether it can take the request, then loads it;
 * the adapter reports through its load callback.
 */
public abstract class PayRouterAdapterInterface {
    protected RouterActivityProxy routerContext;
    protected RouterData routerData;
    protected RouterLoadCallback routerLoadCallback;

    /** The adapter used when none is registered for a type: it takes no request. */
    public static PayRouterAdapterInterface createDefault() {
        return new PayRouterAdapterInterface() {
            @Override
            public CheckResult check(RouterRequestData requestData) {
                return CheckResult.fail("no adapter for this type");
            }

            @Override
            public void load(RouterRequestData requestData) {
                handleLoadResult(new RouterLoadResultData(RouterLoadResultData.LoadResultCode.ROUTER_LOAD_FAIL, "no adapter for this type"));
            }
        };
    }

    public final void attach(RouterActivityProxy context, RouterData data) {
        this.routerContext = context;
        this.routerData = data;
    }

    public final void setLoadCallback(RouterLoadCallback callback) {
        this.routerLoadCallback = callback;
    }

    public abstract CheckResult check(RouterRequestData requestData);

    public abstract void load(RouterRequestData requestData);

    /** Takes the request when {@link #check} accepts it. */
    public InvokeResult invoke(RouterRequestData requestData) {
        CheckResult check = check(requestData);
        return new InvokeResult(check != null && check.isSuccess(), check == null ? null : check.getMsg());
    }

    public void handleLoadResult(RouterLoadResultData result) {
        if (routerLoadCallback != null) {
            routerLoadCallback.onLoadResult(result);
        } else {
            logError("RouterLoadCallback for loadResult is null");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Starts the page through the route's activity proxy, which brings its result back to this
     * route (the proxy gives each pending launch its own request code).
     */
    protected final void startActivityForResult(Intent intent, int requestCode) {
        if (routerContext == null || routerData == null) {
            handleLoadResult(new RouterLoadResultData(RouterLoadResultData.LoadResultCode.ROUTER_LOAD_FAIL, "no page to start from"));
            return;
        }
        routerContext.startActivityWithCallback(intent, routerData.getRouterUniqueId());
    }

    protected final void logError(String message) {
        PayLogger.reportError(getClass().getSimpleName(), message);
    }

    /** Whether an adapter can take a request, and why not. */
    public static final class CheckResult {
        private final boolean success;
        private final String msg;

        private CheckResult(boolean success, String msg) {
            this.success = success;
            this.msg = msg;
        }

        public static CheckResult success(String msg) {
            return new CheckResult(true, msg);
        }

        public static CheckResult fail(String msg) {
            return new CheckResult(false, msg);
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMsg() {
            return msg;
        }
    }

    /** Whether an adapter took a request. */
    public static final class InvokeResult {
        private final boolean success;
        private final String message;

        InvokeResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
