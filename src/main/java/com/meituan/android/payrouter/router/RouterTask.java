/*
 * Runs one routing attempt: a decision service picks an adapter, the adapter is invoked and
 * loaded, and the outcome goes to the caller's PayRouterCallback. dispatchResult must come first
 * to bind the RouterActivityProxy and RouterData; start then checks them, builds the loader and
 * decision and asks for the first decision. handleDecision takes a decision result and either
 * hands the adapter to the loader or asks the decision again, and onLoadResult may start a
 * downgrade decision when loading fails. Failures are reported and end in onRouterError with code
 * 0 for setup, 1 for decision, 2 for downgrade and 3 for load. saveState and restoreState carry
 * the run through a Bundle.
 */
package com.meituan.android.payrouter.router;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;
import com.meituan.android.paybase.payrouter.constants.RouterRegisterManager;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.data.RouterDataReporter;
import com.meituan.android.payrouter.decision.RouterDecisionInterface;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.load.RouterLoadCallback;
import com.meituan.android.payrouter.load.RouterLoadFactory;
import com.meituan.android.payrouter.load.RouterLoadModule;
import com.meituan.android.payrouter.load.RouterLoadResultData;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;

/**
 *  单次路由执行的辅助类
 */
public final class RouterTask extends AbstractRouter implements PayRouterCallback, RouterLoadCallback {

    /**
     * The only state saveState writes into the Bundle; restoreState rebuilds the other fields from
     * it.
     */
    @SerializedName("routerData")
    private RouterData routerData;
    /**
     *  路由需要的参数
     */
    private transient RouterActivityProxy context;

    /**
     * Null until handleDecision or restoreState resolves an adapter, so the forwarding methods
     * check it first.
     */
    private transient PayRouterAdapterInterface adapter;

    /**
     * Built in start or restoreState; handleDecision needs it to load an accepted adapter.
     */
    private transient RouterLoadModule loader;
    /**
     * Set by initDecision, which falls back to the default decision when no service is found.
     */
    private transient RouterDecisionInterface decision;

    public RouterTask(String uniqueId) { super(uniqueId); }

    /**
     * Takes the first adapter service registered under the decision's adapter type, or reports an
     * error and uses the default adapter. The type is recorded as current before attach, so a
     * later decision naming the same type is rejected by handleDecision.
     */
    PayRouterAdapterInterface resolveAdapter(RouterDecisionResultData decisionResult) {
        String adapterType =  decisionResult.getDestAdapterType();
        PayRouterAdapterInterface adapterInterface = null;
        List<PayRouterAdapterInterface> adapters = ServiceLoader.loadServices(PayRouterAdapterInterface.class, adapterType);
        if (adapters == null || adapters.size() == 0 || adapters.get(0) == null) {
            reportError("PayRouterAdapter for decisionResult is null");
            adapterInterface = PayRouterAdapterInterface.createDefault();
        } else {
            adapterInterface = adapters.get(0);
        }
        routerData.setCurrentAdapterType(adapterType);
        adapterInterface.attach(context, routerData);
        return adapterInterface;
    }

    /**
     * Fails the run when the decision failed, named no adapter type or named the type already
     * current. Otherwise it stores the result, resolves and invokes the adapter, and starts
     * loading on success.
     */
    final void handleDecision(RouterDecisionResultData decisionResult, boolean downgrade) {
        // 错误码：降级为 2，决策为 1
        int routerError = downgrade ? 2 : 1;
        if (!decisionResult.isDecisionSuccess()) {
            // 决策失败
            String msg = decisionResult.getMsg();
            String msg2 = (downgrade ? "downgrade failure " : "decision failure ") + msg;
            if (downgrade) {
                RouterDataReporter.reportDowngradeError(routerData, msg2);
            } else {
                RouterDataReporter.reportDecisionError(routerData, msg2);
            }
            failRouter(routerError, msg2);
            return;
        }

        //决策异常
        String type = decisionResult.getDestAdapterType();
        if (TextUtils.isEmpty(type)) {
            String msg = (downgrade ? "downgrade type is null " : "decision type is null ") + decisionResult.getMsg();
            if (downgrade) {
                RouterDataReporter.reportDowngradeError(routerData, msg);
            } else {
                RouterDataReporter.reportDecisionError(routerData, msg);
            }
            failRouter(routerError, msg);
            return;
        }

        //决策成功，但是type相同
        if (decisionResult.isDecisionSuccess()
                && TextUtils.equals(routerData.getCurrentAdapterType(), decisionResult.getDestAdapterType())) {
            String msg = (downgrade ? "downgrade type is same " : "decision type is same ") + decisionResult.getMsg();
            if (downgrade) {
                RouterDataReporter.reportDowngradeError(routerData, msg);
            } else {
                RouterDataReporter.reportDecisionError(routerData, msg);
            }
            failRouter(routerError, msg);
            return;
        }

        //decisionSuccess success
        routerData.setRouterDecisionResultData(decisionResult);
        // Stored before resolving, so saveState keeps it and restoreState can resolve this adapter
        // again.
        PayRouterAdapterInterface adapterInterface = resolveAdapter(decisionResult);
        adapter = adapterInterface;
        try {
            PayRouterAdapterInterface.InvokeResult result = adapterInterface.invoke(routerData.getRouterRequestData());
            if (result.isSuccess()) {
                if (downgrade) {
                    RouterDataReporter.reportDowngradeSuccess(routerData);
                } else {
                    RouterDataReporter.reportDecisionSuccess(routerData);
                }
                PayRouterCallback listener = context.getListener(getRouterUniqueId());
                if (listener != null) {
                    routerData.getRouterType();
                    listener.onDecisionAccepted();
                }
                // This task is the load callback, so the outcome returns through onLoadResult.
                loader.loadAdapter(routerData, adapterInterface, this);
            } else {
                // An unsuccessful invoke is reported, then the decision is asked again: the
                // downgrade path passes no downgrade data, the normal path passes the current
                // adapter type.
                RouterDataReporter.reportAdapterResult(routerData, result);
                if (downgrade) {
                    RouterDataReporter.reportDowngradeStart(routerData);
                    decision.onDowngradeDecide(null, routerData, ForwardDecisionWithFlag.create(this, downgrade));
                } else {
                    decision.decide(routerData.getCurrentAdapterType(), routerData, ForwardDecisionWithFlagAlt.create(this, downgrade));
                }
            }
        } catch (Exception e) {
            // Covers invoke and everything it triggers here, including loadAdapter and the repeat
            // decision calls; the code matches the decision or downgrade path.
            failRouter(routerError, "adapter invoke fail :" + e.getMessage());
        }
    }

    /**
     * Picks the decision service registered for this router type and gives it the proxy as its
     * callback.
     */
    private void initDecision() {
        String decisionType = RouterRegisterManager.getRouterDecisionType(routerData.getRouterType());
        List<RouterDecisionInterface> decisions = ServiceLoader.loadServices(RouterDecisionInterface.class, decisionType);
        if (CollectionUtils.isCollectionEmpty(decisions) || decisions.get(0) == null) {
            reportError("RouterDecision for open is null");
            //没有对应的决策
            decision = RouterDecisionInterface.createDefault();
        } else {
            decision = decisions.get(0);
        }
        decision.setCallback(context);
    }

    /**
     * Only feeds the analysis report; the run goes on and the listener is not told.
     */
    private void reportError(String msg) {
        //错误统计
        AnalyseReporter.AnalyseParams p = new AnalyseReporter.AnalyseParams();
        p.put("errorMsg", msg);
        HashMap<String, Object> params = p.build();
        RouterDataReporter.reportErrorMsg(routerData, params);
    }

    /**
     *  路由失败
     */
    private void failRouter(int errorType, String msg) {
        // Reports code and message, then notifies the listener; with no listener only an error
        // report results.
        HashMap<String, Object> errorParams = new HashMap<>();
        errorParams.put("code", errorType);
        errorParams.put("message", msg);
        RouterDataReporter.reportFailure(routerData, errorParams);
        onRouterError(routerData.getRouterType(), errorType, msg);
    }

    /**
     * Binds the proxy, registers this task as its callback under the id, stamps the id into the
     * data and gives it a fresh analysis map. restoreState calls it too, so a restored run also
     * gets a new map and a second start report.
     */
    @Override public final void dispatchResult(RouterActivityProxy context, RouterData routerData) {
        super.dispatchResult(context, routerData);
        this.context = context;
        this.context.registerCallback(getRouterUniqueId(), this);
        this.routerData = routerData;
        this.routerData.setRouterUniqueId(getRouterUniqueId());
        this.routerData.setAnalysisData(new HashMap<String, Object>());
        RouterDataReporter.reportStart(routerData);
    }

    /**
     * Dropped while no adapter is resolved.
     */
    public final void dispatchLoadResult(RouterLoadResultData loaderData) {
        if (adapter != null) {
            adapter.handleLoadResult(loaderData);
        }
    }

    /** 开始处理 */
    public final void start() {
        // A missing proxy or router type fails with code 0; a missing listener only reports an
        // error, as there is no one to notify.
        boolean checkData = true;
        if (context == null) {
            checkData = false;
            failRouter(0, "Context is null");
        } else if (context.getListener(getRouterUniqueId()) == null) {
            checkData = false;
            reportError("RouterCallback for checkData is null");
        } else if (TextUtils.isEmpty(routerData.getRouterType())) {
            checkData = false;
            failRouter(0, "RouterType is null");
        }
        if (!checkData) {
            return;
        }
        routerData.getRouterType();
        // Created after the checks and before decide, because handleDecision uses both the loader
        // and the decision.
        loader = (RouterLoadModule) RouterLoadFactory.create();
        initDecision();
        try {
            // The first decision passes no current adapter type.
            decision.decide(null, routerData, ForwardDecisionSuccess.create(this));
        } catch (Exception e) {
            failRouter(1, e.getMessage());
        }
    }

    /**
     * The listener is looked up by id on each call; without one the result is only reported as an
     * error.
     */
    @Override public final void onRouterComplete(PayRouterCallback.PayRouteResult result) {
        PayRouterCallback listener = context.getListener(getRouterUniqueId());
        if (listener != null) {
            listener.onRouterComplete(result);
        } else {
            reportError("RouterCallback for routerComplete is null");
        }
    }

    @Override public final void onRouterError(String routerType, int errorCode, String message) {
        PayRouterCallback context = this.context.getListener(getRouterUniqueId());
        if (context != null) {
            context.onRouterError(routerType, errorCode, message);
        } else {
            reportError("RouterCallback for routerError is null");
        }
    }

    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports the completion, then passes it to the listener through onRouterComplete.
     */
    @Override public final void onCompletion(PayRouterCallback.PayRouteResult result) {
        RouterDataReporter.reportComplete(routerData, result);
        onRouterComplete(result);
    }

    /**
     * The extra data is copied into the request whatever the outcome, so the request handed to a
     * downgrade decision carries it. A successful load does nothing more here; a failed one starts
     * a downgrade decision with the loader's data or, when none is offered, fails with code 3.
     */
    @Override public final void onLoadResult(RouterLoadResultData loadResult) {
        HashMap<String, Object> map = loadResult.getMap();
        routerData.getRouterRequestData().setAdapterExtraData(map);
        if (!loadResult.isLoadSuccess()) {
            if (loadResult.isLoadDowngrade()) {
                RouterDataReporter.reportDowngradeStart(routerData);
                RouterDowngradeData downgradeData = loadResult.getDowngradeData();
                decision.onDowngradeDecide(downgradeData, routerData, ForwardDecisionError.create(this));
            } else {
                failRouter(3, "open failure");
                return;
            }
        }
    }

    /**
     * The caller's listener is told directly in handleDecision, so nothing happens here.
     */
    @Override public final void onDecisionAccepted() {
    }

    /**
     * Writes routerData as JSON under the unique id and lets the decision add its own keys; the
     * returned id is the key restoreState needs.
     */
    @Override public final String saveState(Bundle outState) {
        final String uid = getRouterUniqueId();
        String json = GsonUtils.getFixedNumberGson().toJson(routerData);
        outState.putString(uid, json);
        if (decision != null) {
            decision.saveState(outState);
        }
        return uid;
    }

    /**
     * Rebuilds in the order of a fresh run: bind, create loader and decision, then resolve the
     * saved adapter. Unlike handleDecision it calls bindCallback, not loadAdapter, and hands the
     * decision its saved state.
     */
    @Override public final void restoreState(Bundle state, String uid, RouterActivityProxy context) {
        String json = state.getString(uid);
        RouterData routerData = GsonUtils.getFixedNumberGson().fromJson(json, RouterData.class);
        dispatchResult(context, routerData);
        this.routerData.getRouterType();
        loader = (RouterLoadModule) RouterLoadFactory.create();
        initDecision();
        // Without a saved decision result the adapter stays null and only the decision is
        // restored.
        if (routerData.getRouterDecisionResultData() != null) {
            adapter = resolveAdapter(routerData.getRouterDecisionResultData());
        }
        if (loader != null && adapter != null) {
            loader.bindCallback(routerData, adapter, this);
        }
        if (decision != null) {
            decision.restoreState(state, context, routerData, adapter, ForwardDecisionResult.create(this));
        }
    }
}
