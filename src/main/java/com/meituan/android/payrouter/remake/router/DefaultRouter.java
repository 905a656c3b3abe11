/*
 * Drives one routing run as a small state machine: the constructor sets READY, onCreate builds the
 * decision controller, adapter and load dispatcher and registers this object for decision and load
 * callbacks, and start hands control to the decision controller. Decision outcomes, load results
 * and business requests made through request() all become RouterEvent objects passed to
 * dispatchEvent. That method records the event code as the new state and routes the event:
 * downgrade back to the decision controller, adapter to reportInvoke, load to the LoadDispatcher,
 * and error or result to final delivery. onCreate must run before start, saveState or destroy,
 * because those use objects it creates.
 */
package com.meituan.android.payrouter.remake.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.payrouter.remake.base.ActivityResultListener;
import com.meituan.android.payrouter.remake.base.RouterFinishListener;
import com.meituan.android.payrouter.remake.base.RouterLifecycle;
import com.meituan.android.payrouter.remake.manager.RouterSlotManager;
import com.meituan.android.payrouter.remake.manager.RouterSlot;
import com.meituan.android.payrouter.remake.modules.decision.DecisionController;
import com.meituan.android.payrouter.remake.modules.decision.DecisionListener;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.modules.load.LoadDispatcher;
import com.meituan.android.payrouter.remake.modules.load.LoadResultCallback;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.modules.load.data.LoadResult;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.adapter.AdapterRouterContext;
import com.meituan.android.payrouter.remake.router.context.RouterContext;
import com.meituan.android.payrouter.remake.router.context.RouterRequest;
import com.meituan.android.payrouter.remake.router.data.RouterData;
import com.meituan.android.payrouter.remake.router.manager.RouterManager2;
import com.meituan.android.payrouter.utils.IdGenerator;
import com.meituan.android.payrouter.utils.report.ReportCenter;
import com.meituan.android.payrouter.utils.save.Save;
import com.meituan.android.payrouter.utils.save.SaveUtils;

import java.util.Objects;

public class DefaultRouter
        implements
        RouterContext,
        RouterLifecycle,
        DecisionListener,
        LoadResultCallback {

    /**
     * Mutable event record whose code uses the same numbers as the router states; each with*
     * helper fills one field and returns the same instance, so calls nest around create().
     */
    private static final class RouterEvent {

        private int code;
        private LoadData loadData;
        private DowngradeData downgradeData;
        private RouterResult result;

        static RouterEvent create(int code) {
            RouterEvent event = new RouterEvent();
            event.code = code;
            return event;
        }

        static RouterEvent withLoadData(RouterEvent instance, LoadData loadData) {
            instance.loadData = loadData;
            return instance;
        }

        static RouterEvent withDowngrade(RouterEvent instance, DowngradeData data) {
            instance.downgradeData = data;
            return instance;
        }

        static RouterEvent withResult(RouterEvent instance, RouterResult result) {
            instance.result = result;
            return instance;
        }

        /**
         * The fatal-error result uses code 10010400, which RouterResult.isFail() reports as a
         * failure; a null decision falls back to a fixed message.
         */
        static RouterEvent withFatalError(RouterEvent instance, DecisionResult result) {
            instance.result = RouterResult.newResult(
                    10010400, result != null ? result.getMessage() : "decision result is fatal error");
            return instance;
        }

    }

    /**
     * Serves as the trace returned by getTrace, the key for ReportCenter parameters and the
     * channel for RouterManager2 result delivery.
     */
    private final String routerId;
    private Context context;
    // 状态值见 RouterStateNames#toStateName(int)
    private int state;
    private String routerType;
    @Save
    private RouterData routerData;
    protected RouterRequest requestCallback;
    // adapter, loader 和 decisionController 在 onCreate 中创建
    protected AdapterRouterContext adapter;
    protected LoadDispatcher loader;
    protected DecisionController decisionController;

    /**
     * A fresh id is generated for every router built through this constructor.
     */
    public DefaultRouter(Context context, @Nullable RouterData data) {
        this(context, data, IdGenerator.newId());
    }

    public DefaultRouter(Context context, @Nullable RouterData data, String routerId) {
        this.routerId = routerId;
        this.context = context;
        // State 1 is READY; events are ignored until onCreate moves the state on.
        this.state = 1;
        this.routerData = data == null ? RouterData.builder("unknown").build() : data;
        this.routerType = data == null ? "unKnown" : data.getRouterType();
        // Maps business requests to events: a result becomes event 8, a load becomes event 6, and
        // a downgrade becomes event 4 after its data is wrapped.
        this.requestCallback = new RouterRequest() {
            @Override
            public void onResult(RouterResult result) {
                DefaultRouter.this.dispatchEvent(RouterEvent.withResult(RouterEvent.create(8), result));
            }

            @Override
            public void onLoad(LoadData data) {
                DefaultRouter.this.dispatchEvent(RouterEvent.withLoadData(RouterEvent.create(6), data));
            }

            @Override
            public void onDowngrade(DowngradeData data) {
                dispatchEvent(RouterEvent.withDowngrade(RouterEvent.create(4),
                        DowngradeData.wrapDowngradeDataFromBusiness(data)));
            }
        };
    }

    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // State 2 (CREATE) for a fresh start, 3 (RECREATE) when rebuilding from saved state.
        this.state = (savedInstanceState == null) ? 2 : 3;
        if (savedInstanceState != null) {
            // Restores the @Save fields written by saveState before routerData is checked and used
            // below.
            SaveUtils.restore(savedInstanceState, this, this.getClass());
        }
        // The constructor never leaves routerData null, so this branch is reached only if
        // something after construction sets it to null. It then returns before the controller,
        // adapter and loader exist.
        if (this.routerData == null) {
            RouterManager2.forTrace(getTrace())
                    .sendResult(RouterResult.newResult(
                            10010400, "init data is null"));
            return;
        }
        // Registers this router in its own service slots so decision results and load results are
        // delivered to onDecisionResult and onResult.
        this.getService(DecisionListener.class).add(this);
        this.getService(LoadResultCallback.class).add(this);
        this.loader = new LoadDispatcher(this);
        this.adapter = new AdapterRouterContext(this, this.routerData);
        this.decisionController = new DecisionController(this, this.routerData);
        this.adapter.restore(savedInstanceState);
        this.decisionController.restoreState(savedInstanceState);
        // 每次创建时都清空所有上报参数
        ReportCenter.getInstance().getParams(this.routerId).clear();
        ReportCenter.getInstance().getParams(this.routerId)
                .put("create_type", RouterStateNames.toStateName(this.state));
        ReportCenter.getInstance().getParams(this.routerId).put("router_rebuild", "1");
        ReportCenter.getInstance().reportCreate(this.routerId, this.routerData);
    }

    public final void destroy() {
        this.state = 9;
        // Throws NullPointerException if onCreate never created the controller, which also stops
        // adapter.reset from running on a null adapter.
        Objects.requireNonNull(this.decisionController);
        this.adapter.reset();
    }

    public final void saveState(Bundle out) {
        // Saves the annotated fields, then controller state, then adapter state: the same three
        // parts onCreate restores.
        SaveUtils.save(out, this, this.getClass());
        this.decisionController.saveState(out);
        this.adapter.save(out);
    }

    @Override
    public final void onResult(LoadResult result) {
        // Null on success. Example: code "200" gives null, so onRendered(true) is called and no
        // event is sent; any other code calls onRendered(false) and dispatches a downgrade event.
        DowngradeData downgradeData = LoadResult.prepareDowngrade(result);
        this.getService(ActivityResultListener.class).getOrRefresh(false).onRendered(downgradeData == null);
        if (downgradeData != null) {
            this.dispatchEvent(RouterEvent.withDowngrade(RouterEvent.create(4), downgradeData));
        }
    }

    @Override
    public final void onDecisionResult(DecisionResult decision) {
        // A fatal decision becomes event 7 carrying a failure result. A successful decision that
        // the adapter accepts becomes event 5. Anything else becomes a downgrade toward the
        // decision's destination product type.
        if (DecisionResult.isFatalError(decision)) {
            this.dispatchEvent(RouterEvent.withFatalError(RouterEvent.create(7), decision));
        } else if (DecisionResult.isSuccess(decision) && this.adapter.routeDecision(decision)) {
            this.dispatchEvent(RouterEvent.create(5));
        } else {
            DowngradeData data = DowngradeData.create(decision.getDestProductType());
            this.dispatchEvent(RouterEvent.withDowngrade(RouterEvent.create(4), data));
        }
    }

    @Override
    public String getTrace() {
        return routerId;
    }

    @Override
    public final <T> RouterSlot<T> getService(Class<T> clz) {
        // Slots are looked up through a manager instance obtained for this router, so each router
        // resolves its own services.
        return RouterSlotManager.getInstance(this).getRouter(clz);
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public final Activity getActivity() {
        // Null when the router was built with a non-Activity context such as an application
        // context.
        return context instanceof Activity ? (Activity) context : null;
    }

    public final void start() {
        this.decisionController.start();
    }

    public final String getRouterType() {
        return routerType;
    }

    @Override
    public final RouterRequest request() {
        return requestCallback;
    }

    /**
     * All state changes after onCreate go through this method, so the state always names the last
     * event it accepted.
     */
    private void dispatchEvent(RouterEvent event) {
        // 仅在 CREATE 之后、RESULT 之前处理事件
        if (androidx.constraintlayout.core.g.a(state, 2) >= 0
                && androidx.constraintlayout.core.g.a(state, 8) < 0) {
            // The state is updated before the handler runs, so a handler that dispatches again
            // sees the new state; an error event sets state 7 and then forwards itself as result
            // event 8.
            state = event.code;
            if (event.code == 4) {
                this.decisionController.onDowngrade(event.downgradeData);
            } else if (event.code == 5) {
                this.adapter.reportInvoke();
            } else if (event.code == 6) {
                this.loader.dispatch(event.loadData);
            } else if (event.code == 7) {
                this.dispatchEvent(RouterEvent.withResult(RouterEvent.create(8), event.result));
            } else if (event.code == 8) {
                // Delivers the result on this router's trace, reports it, and then tells the
                // finish listener with false.
                RouterManager2.forTrace(getTrace()).sendResult(event.result);
                ReportCenter.getInstance().reportResult(this.routerId, this.routerData, event.result);
                this.getService(RouterFinishListener.class).get().onRouterFinish(false);
            }
        }
    }

}
