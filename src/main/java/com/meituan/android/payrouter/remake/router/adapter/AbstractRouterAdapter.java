/*
 * Base for route adapters that binds each adapter to an AdapterRouterContext host. attach stores
 * the host and the business bundle and registers the adapter in the host's activity-result handler
 * and listener slots. Lifecycle hooks default to doing nothing, while result, downgrade and load
 * events are passed on to the host's request. The forwarding methods, getTrace and getActivity2
 * cast the host, so attach must run before any of them, since the host is null until then.
 * onDowngrade, onLoad and the accessors are final, so subclasses cannot change this wiring.
 */
package com.meituan.android.payrouter.remake.router.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.payrouter.remake.base.ActivityResultHandler;
import com.meituan.android.payrouter.remake.base.ActivityResultListener;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.context.AdapterHost;
import com.meituan.android.payrouter.remake.router.context.RouterRequest;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;

public abstract class AbstractRouterAdapter implements RouterRequest, ActivityResultHandler, ActivityResultListener {

    private AdapterHost host;

    private Bundle arguments;

    public final void attach(AdapterHost host, Bundle data) {
        this.host = host;
        // A null bundle is replaced by an empty one, so getArguments returns a non-null bundle
        // once attach has run.
        this.arguments = data == null ? new Bundle() : data;

        // Any AdapterHost other than AdapterRouterContext makes this cast throw
        // ClassCastException.
        AdapterRouterContext context = (AdapterRouterContext) host;
        context.getService(ActivityResultHandler.class).add(this);
        context.getService(ActivityResultListener.class).add(this);
    }

    public CheckResult check() {
        // The default check fails, so routeDecision rejects an adapter that does not override it.
        return CheckResult.fail("000", "default error");
    }

    public void onCreate(Bundle data) {

    }

    public void onRestored() {

    }

    @Override
    public void onResult(RouterResult result) {
        ((AdapterRouterContext) host).request().onResult(result);
    }

    @Override
    public final void onDowngrade(DowngradeData downgradeData) {
        ((AdapterRouterContext) host).request().onDowngrade(downgradeData);
    }

    public void onInvoke(InvokeInfo invokeInfo) {

    }

    public void onRelease() {

    }

    @Override
    public void onRendered(boolean successful) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public final void onLoad(LoadData loadData) {
        ((AdapterRouterContext) host).request().onLoad(loadData);
    }

    // api
    public final String getTrace() {
        return ((AdapterRouterContext) host).getTrace();
    }

    public final Activity getActivity2() {
        return ((AdapterRouterContext) host).getActivity();
    }

    public final AdapterHost getRouterContext() {
        return host;
    }

    public final Bundle getArguments() {
        return arguments;
    }

}
