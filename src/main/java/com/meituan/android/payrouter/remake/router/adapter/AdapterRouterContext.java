/*
 * Hosts one route adapter at a time for a router context. routeDecision stores the decision, looks
 * up an adapter for its type, then attaches it, creates it and runs its check, reporting any
 * failure. reportInvoke and onRendered send start, decision and render reports keyed by the trace.
 * decision is the only field annotated @Save, so restore rebuilds the adapter from it or asks for
 * a downgrade when the type is unknown or cannot be loaded. Services handed to adapters are the
 * router context's slots with the adapter tag added.
 */
package com.meituan.android.payrouter.remake.router.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.android.paybase.utils.PayMapFactory;
import com.meituan.android.payrouter.remake.base.ActivityResultListener;
import com.meituan.android.payrouter.remake.base.RouterLifecycle;
import com.meituan.android.payrouter.remake.manager.RouterSlot;
import com.meituan.android.payrouter.remake.manager.RouterSlotManager;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;
import com.meituan.android.payrouter.remake.router.DefaultRouter;
import com.meituan.android.payrouter.remake.router.context.AdapterHost;
import com.meituan.android.payrouter.remake.router.context.RouterContext;
import com.meituan.android.payrouter.remake.router.context.RouterRequest;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;
import com.meituan.android.payrouter.remake.router.data.RouterData;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.android.payrouter.utils.report.RouterReporter;
import com.meituan.android.payrouter.utils.save.Save;
import com.meituan.android.payrouter.utils.save.SaveUtils;

public final class AdapterRouterContext implements RouterLifecycle, AdapterHost, ActivityResultListener {

    private final RouterContext routerContext;
    private final Bundle       businessData;

    private AbstractRouterAdapter adapter;

    @Save
    private DecisionResult decision;
    /**
     * Starts at 1 and is advanced after each report, so the first render reports 1 and the second
     * reports 2.
     */
    private int          renderCount  = 1;
    /**
     * Empty until the first invoke; after that it holds the destination type of the previously
     * invoked decision.
     */
    private String       downgradeFrom = "";

    public AdapterRouterContext(RouterContext context, RouterData data) {
        this.routerContext = context;
        // RouterData.businessData() creates the bundle when it is absent, so every adapter
        // attached here receives the same non-null bundle as its arguments.
        this.businessData = data.businessData();
        ((DefaultRouter) context).getService(ActivityResultListener.class).add(this);
    }

    private void releaseAdapter() {
        if (adapter != null) {
            adapter.onRelease();
            adapter = null;
            // Runs only when an adapter was actually released, after its onRelease hook.
            RouterSlotManager.getInstance(routerContext).resetAdapters();
        }
    }

    public void reportInvoke() {
        if (adapter != null) {
            InvokeInfo invokeInfo = new InvokeInfo();
            invokeInfo.setDowngradeFrom(downgradeFrom);
            // decision is always set when adapter is, because routeDecision and restore both
            // assign it first. The current type is saved for the next invoke, so invoking type A
            // and then type B gives B an InvokeInfo whose downgradeFrom is A.
            downgradeFrom = decision.getDestAdapterType();
            adapter.onInvoke(invokeInfo);

            RouterReporter.getInstance().reportStart(getTrace());
            RouterReporter.getInstance().reportDecision(getTrace(), decision);
        }
    }

    @Override
    public void onRendered(boolean successful) {
        // Post-increment stores the current count and then advances it.
        RouterReporter.getInstance().metricsOf(getTrace()).put("renderCount", renderCount++);
        RouterReporter.getInstance().reportRendered(getTrace(), decision, successful);
    }

    public void reset() {
        releaseAdapter();
    }

    public boolean routeDecision(DecisionResult decision) {
        this.decision = decision;
        CheckResult checkResult;
        String adapterType = decision.getDestAdapterType();
        // An unregistered type fails before any lookup, and the adapter already attached stays in
        // place.
        if (!RouterManager.isAdapterTypeValid(adapterType)) {
            checkResult = CheckResult.fail("001", "adapterType is invalid");
        } else {
            // Yields null unless exactly one implementation is registered for the type.
            AbstractRouterAdapter adapter = RouterManager.getAdapter(adapterType);
            if (adapter == null) {
                checkResult = CheckResult.fail("002", "routerAdapter init fail");
            } else {
                // The old adapter is released only once a replacement exists, so a failed lookup
                // keeps it attached.
                releaseAdapter();
                this.adapter = adapter;
                this.adapter.attach(this, businessData);
                // 执行onCreate()
                this.adapter.onCreate(null);
                // check runs after onCreate, so a subclass can base its check on state set up
                // there.
                checkResult = adapter.check();
            }
        }
        // A failure is reported with its code and message, and false is returned; an adapter that
        // failed its check stays attached.
        if (!checkResult.isValid()) {
            PayMapFactory.MapBuilder2<Object> params = PayMapFactory.newBuilder();
            params.put("errorCode", checkResult.getErrorCode());
            params.put("errorMessage", checkResult.getErrorMessage());
            RouterReporter.getInstance().reportError(getTrace(), params.getParams());
            return false;
        }
        return true;
    }

    public void save(Bundle outState) {
        SaveUtils.save(outState, this, AdapterRouterContext.class);
    }

    public void restore(Bundle savedInstanceState) {
        SaveUtils.restore(savedInstanceState, this, AdapterRouterContext.class);
        // Rebuilds only when no adapter is live and a decision was restored, so an adapter that is
        // already live is kept.
        if (adapter == null && decision != null) {
            String adapterType = decision.getDestAdapterType();
            if (!RouterManager.isAdapterTypeValid(adapterType)) {
                // An unknown type or a failed lookup turns the saved decision into a downgrade
                // request; the decision is passed on as the DowngradeData.
                request().onDowngrade(decision);
            } else {
                AbstractRouterAdapter adapter = RouterManager.getAdapter(adapterType);
                if (adapter == null) {
                    request().onDowngrade(decision);
                } else {
                    releaseAdapter();
                    this.adapter = adapter;
                    this.adapter.attach(this, businessData);
                    this.adapter.onCreate(null);
                    // onRestored runs after onCreate, so the adapter can tell a rebuild apart from
                    // a fresh route.
                    this.adapter.onRestored();
                }
            }
        }
    }

    public AbstractRouterAdapter getAdapter() {
        return adapter;
    }

    // implement RouterContext
    @Override
    public String getTrace() {
        return routerContext.getTrace();
    }

    @Override
    public <T> RouterSlot<T> getService(Class<T> service) {
        // Every slot returned here carries the adapter tag, including the ones attach registers
        // adapters in.
        return routerContext.getService(service).withTag("**routerAdapter**");
    }

    @Override
    public Activity getActivity() {
        return routerContext.getActivity();
    }

    @Override
    public RouterRequest request() {
        return routerContext.request();
    }

}
