/*
 * Runs network requests either directly through the network service or, for a scheduler other than
 * the main thread, as an observable whose response is delivered on that scheduler. Scheduled
 * requests are tracked in a static map keyed by request id from start until response, error or
 * abort; the map blocks a second run of an id still in flight and lets progress events find their
 * callback. Because the map and exec thread are static, every executor instance shares them. A
 * static RxBus subscription forwards progress to the owning handler on its scheduler.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.dataservice.mapi.utils.MapiConfigs;
import com.dianping.dataservice.mapi.utils.MapiLogger;
import com.dianping.dataservice.mapi.utils.SchedulerUtils;
import com.dianping.nvnetwork.FullRequestHandler;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.RequestHandler;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.cache.CacheService;
import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;
import com.dianping.nvnetwork.util.RxBus;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class MApiExecutor {
    /**
     * Every scheduled network observable is subscribed on this one thread.
     */
    private static final Scheduler execScheduler;
    /**
     * Entries are added by execOnScheduler and removed in onNext, onError or abortRequest.
     */
    private static final ConcurrentHashMap<String, RequestSubscriber> runningRequests;
    private final NVDefaultNetworkService networkService;

    static {
        runningRequests = new ConcurrentHashMap<String, RequestSubscriber>();
        // Progress events hop to a dedicated single thread before the map lookup.
        final Scheduler progressScheduler = Schedulers.from(Jarvis.newSingleThreadExecutor("mapi-progress-dispatcher"));
        execScheduler = Schedulers.from(Jarvis.newSingleThreadExecutor("mapi-sdk-exec-thread"));
        // Progress events from the network layer are forwarded to the scheduler of the matching running request.
        RxBus.getInstance().toObservable(RxDefaultHttpService.ProgressInfo.class)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(progressScheduler)
                .flatMap(new Func1<RxDefaultHttpService.ProgressInfo, Observable<ProgressEvent>>() {
                    @Override
                    public final Observable<ProgressEvent> call(RxDefaultHttpService.ProgressInfo event) {
                        // Requests started through execRequest are never in the map, so their
                        // progress becomes an empty event that dispatch ignores.
                        final RequestSubscriber holder = runningRequests.get(event.getReqId());
                        if (holder != null
                                && holder.callback instanceof FullRequestHandler
                                && holder.scheduler != null) {
                            // observeOn moves delivery onto the request's own scheduler, so
                            // onRequestProgress runs where its other callbacks run.
                            return Observable.just(new ProgressEvent((FullRequestHandler) holder.callback, holder.request, event.getTotal(), event.getCurrent())).observeOn(holder.scheduler);
                        }
                        return Observable.just(new ProgressEvent(null, null, 0, 0));
                    }
                })
                .subscribe(new Subscriber<ProgressEvent>() {
                    @Override
                    public final void onCompleted() {

                    }

                    @Override
                    public final void onError(Throwable e) {
                        // After onError the Rx subscription ends, so no further progress is
                        // forwarded.
                        MapiLogger.reportError("failed.handle.request.progress", "Handle request progress error.", e);
                    }

                    @Override
                    public final void onNext(ProgressEvent event) {
                        ProgressEvent.dispatch(event);
                    }
                });
    }

    public MApiExecutor(final NVDefaultNetworkService networkService) {
        this.networkService = networkService;
    }

    /**
     * Aborts in the network service first, then drops any tracked subscriber, unsubscribing it and
     * its network subscription and clearing its callback; failures are logged, not thrown.
     */
    final void abortRequest(final Request request) {
        this.networkService.abort(request);
        if (request != null) {
            try {
                final RequestSubscriber subscriber = runningRequests.remove(request.reqId());
                if (subscriber != null) {
                    subscriber.unsubscribe();
                    if (subscriber.networkSubscription != null) {
                        subscriber.networkSubscription.unsubscribe();
                    }
                    subscriber.callback = null;
                }
            }
            catch (Throwable e) {
                MapiLogger.reportError("failed.abort.request", "Failed abort request: " + request.url(), e);
            }
        }
    }

    /**
     * Direct path: the handler is passed through to the network service, and nothing is added to
     * the map.
     */
    final void execRequest(final Request request, final RequestHandler k) {
        if (MapiConfigs.getInstance().isLogEnabled()) {
            MapiLogger.logExec("Exec", request);
        }
        this.networkService.exec(request, k);
    }

    final Response execSyncRequest(final Request request) {
        if (MapiConfigs.getInstance().isLogEnabled()) {
            MapiLogger.logExec("SyncExec", request);
        }
        return this.networkService.execSync(request);
    }

    /**
     * For a null or main-thread scheduler the direct path is used; otherwise the start callback is
     * posted to the scheduler, the request runs on execScheduler, and the subscriber is registered
     * for progress and abort.
     */
    final void execOnScheduler(Request request, final RequestHandler k, final Scheduler scheduler) {
        if (scheduler == AndroidSchedulers.mainThread() || scheduler == null) {
            this.execRequest(request, k);
        }
        else {
            // An id already in the map means that request is still running; the second call is
            // only logged and gets no callbacks.
            if (!runningRequests.containsKey(request.reqId())) {
                if (MapiConfigs.getInstance().isLogEnabled()) {
                    MapiLogger.logExec("SchedulerExec", request);
                }
                // StartCallbackRunnable casts k to FullRequestHandler, so k must implement it on
                // this path.
                final Runnable r = new StartCallbackRunnable(k, request);
                SchedulerUtils.schedule(scheduler, r);
                final Observable<Response> exec = networkService.exec(request);
                final RequestSubscriber s = new RequestSubscriber(request, k, scheduler);
                // The subscription is kept so abortRequest can cancel the network call itself, not
                // just this subscriber.
                s.networkSubscription = exec.subscribeOn(execScheduler).observeOn(scheduler).subscribe(s);
                runningRequests.put(request.reqId(), s);
            }
            else {
                MapiLogger.warn("cannot exec duplicate request (same instance)");
            }
        }
    }

    final CacheService getCacheService() {
        return this.networkService.cacheService();
    }

    /**
     * Carries one progress update; a null listener or request makes dispatch do nothing.
     */
    private static final class ProgressEvent {
        FullRequestHandler listener;
        Request request;
        int total;
        int current;

        ProgressEvent(final FullRequestHandler listener, final Request request, final int total, final int current) {
            this.listener = listener;
            this.request = request;
            this.total = total;
            this.current = current;
        }

        static void dispatch(final ProgressEvent obj) {
            final FullRequestHandler listener = obj.listener;
            if (listener != null) {
                final Request request = obj.request;
                if (request != null) {
                    // The listener takes current before total, while the constructor takes total
                    // first.
                    listener.onRequestProgress(request, obj.current, obj.total);
                }
            }
        }
    }

    /**
     * Receives the network response on the request's scheduler and routes it to the handler,
     * removing the map entry first so the id can be run again.
     */
    private static final class RequestSubscriber extends Subscriber<Response> {
        private RequestHandler callback;
        private final Request request;
        private final Scheduler scheduler;
        private Subscription networkSubscription;

        public RequestSubscriber(final Request request, final RequestHandler callback, final Scheduler scheduler) {
            this.callback = callback;
            this.request = request;
            this.scheduler = scheduler;
        }

        @Override
        public final void onCompleted() {

        }

        @Override
        public final void onError(Throwable t) {
            runningRequests.remove(this.request.reqId());
            final com.dianping.nvnetwork.Response.Builder builder = new com.dianping.nvnetwork.Response.Builder();
            // A stream error is reported as a synthetic response with status code -170 that
            // carries the throwable.
            builder.statusCode(-170);
            builder.error(t);
            final Response response = builder.build();
            // Unlike onNext, an exception thrown by this callback is not caught here.
            this.callback.onFailure(this.request, response);
            MapiLogger.reportError("mapi.met.inner.error", "Met inner error: " + this.request.url(), t);
        }

        @Override
        public final void onNext(Response response) {
            runningRequests.remove(this.request.reqId());
            try {
                // A non-success response still arrives through onNext, so isSuccess decides
                // between onSuccess and onFailure.
                if (response.isSuccess()) {
                    this.callback.onSuccess(this.request, response);
                }
                else {
                    this.callback.onFailure(this.request, response);
                }
            }
            catch (Exception e) {
                MapiLogger.reportError("mapi.handle.req.finish.error", "Handle request callback failed: " + this.request.url(), e);
            }
        }
    }
}
