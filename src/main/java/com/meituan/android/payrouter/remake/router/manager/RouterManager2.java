/*
 * Keeps one router manager per Context, each holding its live routers keyed by trace string, and
 * lets callers start a router, find it later by trace and talk to it over a per-manager channel
 * message bus. start builds a DefaultRouter, subscribes the result listener on the channel named
 * by its trace, then runs it through performRouter (create, cache, start); performDestroy removes
 * and destroys it. saveState writes every trace, each router's bundle and the bus state, and
 * restoreState rebuilds routers from those traces. RouterRef and TraceRouter resolve a trace by
 * scanning the cached managers, and TraceRouter posts load results, downgrades and final results
 * onto that trace's channel.
 */
package com.meituan.android.payrouter.remake.router.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.moduleinterface.payment.PayCompleteListener;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.payrouter.remake.base.RouterLifecycle;
import com.meituan.android.payrouter.remake.manager.RouterSlot;
import com.meituan.android.payrouter.remake.modules.load.data.LoadResult;
import com.meituan.android.payrouter.remake.result.ResultListener;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.DefaultRouter;
import com.meituan.android.payrouter.remake.router.data.RouterData;
import com.meituan.android.payrouter.remake.router.impl.ErrorRouter;
import com.meituan.android.payrouter.utils.LoadingCache;
import com.meituan.android.payrouter.utils.ProxyFactory;
import com.meituan.android.payrouter.utils.WeakLoadingCache;
import com.meituan.android.payrouter.utils.bus.BusSubscriber;
import com.meituan.android.payrouter.utils.bus.ChannelMessageBus;
import com.meituan.android.payrouter.utils.bus.EventBusProvider;
import com.meituan.android.payrouter.utils.bus.Message;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public final class RouterManager2 implements RouterLifecycle {

    /**
     * One manager per Context, created through ContextInitializer on first request; RouterRef
     * scans these values to find which manager owns a trace, and managers made by
     * getInstance(null) never enter it.
     */
    private static final WeakLoadingCache<Context, RouterManager2> instanceCache = WeakLoadingCache.getInstance(ContextInitializer.getInstance());
    /**
     * Held weakly so a manager does not keep its Context alive; contextRef.get() can therefore
     * hand new routers a null context once it has been collected.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Live routers keyed by trace; putting a trace that is already present replaces the earlier
     * router. Filled by performRouter, emptied by performDestroy and written out by saveState.
     */
    private final HashMap<String, DefaultRouter> routers = new HashMap<>();

    RouterManager2(@Nullable Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void restoreState(@Nullable Bundle savedInstanceState) {
        // A first creation has nothing to restore, so neither the bus nor any router is rebuilt.
        if (savedInstanceState == null) {
            return;
        }
        // Restore the event bus state.
        ((ChannelMessageBus) EventBusProvider.getStateHolder(this)).restore(savedInstanceState);
        // Performing the traces of all routers.
        ArrayList<String> routerTypes = savedInstanceState.getStringArrayList("router_manager_router_traces");
        // No saved traces means no routers were alive at save time; the bus state has still been
        // restored above.
        if (CollectionUtils.isCollectionEmpty(routerTypes)) {
            return;
        }
        // Each router is recreated with no RouterData, only its trace, and receives the bundle
        // saveState stored under that trace; for example traces [a, b] yield two routers restored
        // from the bundles keyed "a" and "b".
        for (String trace : routerTypes) {
            // Traversing the list of router saved by {@link #saveState(Bundle)}.
            performRouter(new DefaultRouter(contextRef.get(), (RouterData) null, trace),
                    savedInstanceState.getBundle(trace));
        }

    }

    /**
     * Destroys all routers.
     */
    public void destroyAll() {
        // Iterate over a copy, performDestroy removes from the map.
        for (DefaultRouter router : new ArrayList<>(routers.values())) {
            performDestroy(router);
        }
    }

    @Override
    public void saveState(@Nullable Bundle outState) {
        // Nothing is written without a bundle, including the bus state.
        if (outState == null) {
            return;
        }
        // Saving the traces of Routers.
        ArrayList<String> traces = new ArrayList<>();
        // Every key is recorded even when its router is null; restoreState then recreates a router
        // for that trace with a null bundle, since no bundle was stored for it.
        for (Map.Entry<String, DefaultRouter> entry : routers.entrySet()) {
            traces.add(entry.getKey());
            // Saving the states of all Router into the "Bundle"
            DefaultRouter router = entry.getValue();
            if (router != null) {
                Bundle routerBundle = new Bundle();
                router.saveState(routerBundle);
                // restoreState looks each router's bundle up by trace, so the bundle is keyed by
                // the trace as well.
                outState.putBundle(router.getTrace(), routerBundle);
            }
        }
        // Saving traces into outState.
        outState.putStringArrayList("router_manager_router_traces", traces);

        // Save the event bus state.
        ((ChannelMessageBus) EventBusProvider.getStateHolder(this)).save(outState);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Usability Utils
    ///////////////////////////////////////////////////////////////////////////

    public String start(@NonNull RouterData data, ResultListener callback) {
        // The context may be null here if it has been collected; the router is built from it as
        // is.
        DefaultRouter router = new DefaultRouter(contextRef.get(), data);
        String traceRouter = router.getTrace();
        // Without a trace there is no channel name, so the callback is never subscribed and no
        // result can reach it.
        if (traceRouter != null) {
            ((ChannelMessageBus) EventBusProvider.getSubscriber(this)).subscribe(traceRouter, ResultBusListener.create(this, callback));
        }
        // Subscribing first means the listener is already on the trace's channel before the
        // router's lifecycle begins.
        performRouter(router, null);
        // This trace is the handle callers later pass to forTrace or forRouterRef; it may be null,
        // as checked above.
        return router.getTrace();
    }

    /**
     * Runs the router's creation step with the saved bundle (null on a fresh start), registers it
     * by trace, then runs its start step; each lifecycle step goes through TryUtils and its
     * failure is logged under its own tag.
     */
    protected final void performRouter(@NonNull DefaultRouter router, @Nullable Bundle savedInstanceState) {
        // lifecycle:onCreate
        TryUtils.tryRunVoid(RestoreTask.create(router, savedInstanceState)).logFailure("RouterManager_performRouter_onCreate");
        // cache
        routers.put(router.getTrace(), router);
        // lifecycle:onStart
        TryUtils.tryRunVoid(ReleaseTask.create(router)).logFailure("RouterManager_performRouter_onStart");
    }

    /**
     * The router leaves the map before its destroy step, so a RouterRef built from then on no
     * longer finds it.
     */
    protected final void performDestroy(@NonNull DefaultRouter router) {
        if (router != null) {
            // uncache
            routers.remove(router.getTrace());
            // lifecycle:onDestroy
            TryUtils.tryRunVoid(ResetTask.create(router)).logFailure("RouterManager_performRouter_onDestroy");
        }
    }

    /**
     * Looks up the router registered under the given trace.
     *
     * @param trace Identify routes between "RouterManager" and business parties.
     */
    @NonNull
    public static RouterRef forRouterRef(@NonNull String trace) {
        // Returns the cache's RouterRef for the trace, built by RouterRefFactory on a miss; the
        // owning manager is searched for when that RouterRef is constructed.
        return RouterRef.cache.get(trace);
    }

    /**
     * @return a "TraceRouter" for the trace carried by the activity's intent.
     */
    @NonNull
    public static TraceRouter forActivity(@NonNull Activity activity) {
        // Unlike forTrace, this builds a new TraceRouter on every call, with the trace read from
        // the activity's intent.
        return new TraceRouter(activity);
    }

    /**
     * Returns the "TraceRouter" for the given trace.
     *
     * @param trace Identify routes between "RouterManager" and business parties.
     */
    @NonNull
    public static TraceRouter forTrace(@NonNull String trace) {
        // Uses a cache separate from forRouterRef's, so the same trace yields a different object
        // there.
        return TraceRouter.cache2.get(trace);
    }

    /**
     * Create a builder for routing.
     */
    @NonNull
    public static RouterBuilder newBuilder(@Nullable Context context) {
        return new RouterBuilder(context);
    }

    /**
     * @return Get instance of RouterManager.
     */
    @NonNull
    public static RouterManager2 getInstance(@Nullable Context context) {
        // A non-null context maps to one shared manager; a null one gets a fresh manager on
        // PayConfig's context on each call, which is not in instanceCache, so RouterRef cannot
        // find routers started on it.
        if (context != null) {
            return instanceCache.get(context);
        } else {
            return new RouterManager2(PayConfig.getInstance().getContext());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inner classes
    ///////////////////////////////////////////////////////////////////////////

    public static final class RouterBuilder {

        /**
         * Resolved once in the constructor; every start call on this builder uses this manager.
         */
        @NonNull
        private final RouterManager2 hostRouter;
        @Nullable
        private ResultListener resultCallback;
        /**
         * Read only by start(true), which listens on this existing channel instead of starting a
         * router.
         */
        @Nullable
        private String busKey;
        /**
         * Set only by useFinanceCashier; otherwise it stays null and is passed to
         * RouterData.builder as null.
         */
        @Nullable
        private String routeKey;
        /**
         * Business data handed to the new router by start(false); start(true) ignores it.
         */
        @NonNull
        private final Bundle params;

        public RouterBuilder(@Nullable Context context) {
            this.hostRouter = RouterManager2.getInstance(context);
            this.params = new Bundle();
        }

        /**
         * false starts a new router from routeKey and params and returns its trace; true starts
         * nothing and only subscribes the callback to busKey, returning busKey, which is null and
         * subscribes nothing if setBusKey was never called.
         */
        public String start(boolean callback) {
            if (!callback) {
                return hostRouter.start(RouterData.builder(routeKey).setBusinessData(params).build(), resultCallback);
            }
            // Only listen for results on the existing bus key.
            String key = this.busKey;
            ResultListener listener = this.resultCallback;
            if (key != null) {
                ((ChannelMessageBus) EventBusProvider.getSubscriber(hostRouter)).subscribe(key, ResultBusListener.create(hostRouter, listener));
            }
            return this.busKey;
        }

        @NonNull
        public RouterBuilder putParam(@Nullable String name, @Nullable Serializable value) {
            // A repeated name overwrites the earlier value in the bundle.
            this.params.putSerializable(name, value);
            return this;
        }

        @NonNull
        public RouterBuilder setResultCallback(ResultListener callback) {
            this.resultCallback = callback;
            return this;
        }

        @NonNull
        public RouterBuilder setBusKey(@Nullable String busKey) {
            this.busKey = busKey;
            return this;
        }

        @NonNull
        public RouterBuilder useFinanceCashier() {
            this.routeKey = "finance_cashier";
            return this;
        }
    }

    public static class RouterRef {
        /**
         * Backs forRouterRef; entries are built by RouterRefFactory.
         */
        private static final LoadingCache<String, RouterRef> cache = LoadingCache.getInstance(RouterRef.class, RouterRefFactory.getInstance());
        protected RouterManager2 manager;
        protected DefaultRouter router;
        protected final String traceId;

        @UiThread
        public RouterRef(@NonNull String traceId) {
            this.traceId = traceId;
            // The first manager holding a router for this trace wins; cleared weak entries come
            // back null and are skipped.
            for (RouterManager2 manager : instanceCache.getValues()) {
                if (manager == null) {
                    continue;
                }
                DefaultRouter defaultRouter = manager.routers.get(traceId);
                if (defaultRouter != null) {
                    this.manager = manager;
                    this.router = defaultRouter;
                    break;
                }
            }
            // No manager owns the trace, so the ref falls back to an ErrorRouter on a fresh
            // manager from getInstance(null) rather than leaving the fields null.
            if (this.router == null) {
                this.manager = RouterManager2.getInstance(null);
                this.router = ErrorRouter.create();
            }
        }

        @NonNull
        public final RouterSlot getPaymentModule() {
            // The router's PayCompleteListener service, typed here as RouterSlot.
            return this.router.getService(PayCompleteListener.class);
        }

        public final String getRouterId() {
            return this.router.getRouterType();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Trace Router 路由记录
    ///////////////////////////////////////////////////////////////////////////

    public static final class TraceRouter extends RouterRef {
        public static final int FLAG_NONE = 0;
        private static final LoadingCache<String, TraceRouter> cache2 = LoadingCache.getInstance(TraceRouter.class, TraceRouterFactory.getInstance());

        @UiThread
        public TraceRouter(@NonNull Activity activity) {
            // The trace comes from the intent extra and may be null; then no router is found and
            // the send methods post nothing.
            super(parseTrace(activity));
        }

        @UiThread
        public TraceRouter(@NonNull String trace) {
            super(trace);
        }

        public void sendLoadSuccess(String data) {
            // Posts on the channel named by the trace, the one start subscribed the result
            // listener to; an empty or null trace posts nothing.
            if (!TextUtils.isEmpty(traceId)) {
                Message message = Message.make(traceId, LoadResult.success(data).build());
                ((ChannelMessageBus) manager.getBus()).post(message);
            }
        }

        /**
         * Reports the page's load as failed, so the router downgrades; the message names the page.
         */
        public void downgrade(String message) {
            if (!TextUtils.isEmpty(traceId)) {
                // A load result with code "500" and the caller's message, posted on the trace's
                // channel.
                Message msg = Message.make(traceId, LoadResult.newBuilder().setCode("500").setMessage(message).build());
                ((ChannelMessageBus) manager.getBus()).post(msg);
            }
        }

        public final void sendResult(RouterResult routerResult) {
            if (!TextUtils.isEmpty(traceId)) {
                // Goes to the owning manager's bus, or to the fallback manager's bus when no
                // router was found for the trace.
                Message message = Message.make(traceId, routerResult);
                ((ChannelMessageBus) manager.getBus()).post(message);
            }
        }

        /** Drops a channel of this trace's bus: its listeners go. */
        public final void remove(String channel) {
            ((ChannelMessageBus) manager.getBus()).unsubscribe(channel);
        }

        @Nullable
        private static String parseTrace(@NonNull Activity activity) {
            // Any exception while reading the intent is logged and yields null instead.
            TryUtils.TryResult<String> tryResult = TryUtils.tryRunWithDefault(TraceExtractor.create(activity), null);
            tryResult.logFailure("RouterManager_parseTrace");
            return tryResult.getValue();
        }
    }

    // region Service

    public final BusSubscriber getBus() {
        // The same per-manager bus object that start and TraceRouter cast to ChannelMessageBus.
        return EventBusProvider.getSubscriber(this);
    }

    public final <T> T getService(Class<T> service) {
        // A proxy for the service built by ProxyFactory over this manager's routers collection,
        // with ServiceCreator for the requested interface; the cast to T is unchecked.
        return (T) ProxyFactory.createCollectionProxy(service, routers.values(), true,
                ServiceCreator.create(service));
    }
    // endregion
}
