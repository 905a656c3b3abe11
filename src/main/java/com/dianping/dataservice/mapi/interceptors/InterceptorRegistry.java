/*
 * Process-wide registry that assembles the mapi interceptor chain and holds pluggable extensions:
 * hook lists, request filters and interceptors by name. buildNetworkService adds a fixed sequence
 * of interceptors to a network service builder. Two of those interceptors run the registered hook
 * lists, and four BackupInterceptor slots look up named interceptors in this registry on every
 * request. All collections are concurrent types, so hooks, filters and named interceptors can
 * change while requests are in flight.
 */
package com.dianping.dataservice.mapi.interceptors;

import android.content.Context;

import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.http.HttpRequestDelegate;
import com.dianping.dataservice.mapi.MapiCall;
import com.dianping.dataservice.mapi.MapiErrorListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestBuilder;
import com.dianping.dataservice.mapi.impl.MapiCacheHandler;
import com.dianping.dataservice.mapi.impl.MapiResponseHandler;
import com.dianping.nvnetwork.MockRequestManager;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Func1;

public final class InterceptorRegistry {

    /**
     * Hooks run by requestInterceptor, which is registered first in the built chain, ahead of
     * pre-processing.
     */
    private final CopyOnWriteArrayList<RequestResponseHook> requestHooks = new CopyOnWriteArrayList<>();
    /**
     * Hooks run by responseInterceptor, which is registered after ForceSignInterceptor and before
     * the backup slots.
     */
    private final CopyOnWriteArrayList<RequestResponseHook> responseHooks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<RequestFilter> filters = new CopyOnWriteArrayList<>();

    /**
     * Named interceptors looked up by BackupInterceptor under keys such as "backup_1" or
     * "fetch_preload"; a missing name means that slot just proceeds.
     */
    private final ConcurrentHashMap<String, RxInterceptor> interceptorsByName = new ConcurrentHashMap<>();

    private final RxInterceptor requestInterceptor = new RxInterceptor() {
        @Override
        public Observable<Response> intercept(final Chain chain) {
            // The hooks are copied once so that the same list handles both the request and its
            // response, even if the registry changes while the call is in flight.
            final List<RequestResponseHook> hooks = new ArrayList<>(requestHooks);
            return chain.proceed(applyRequestHooks(hooks, chain.request()))
                    .map(new Func1<Response, Response>() {
                        @Override
                        public Response call(Response response) {
                            return applyResponseHooks(hooks, response);
                        }
                    });
        }
    };

    private final RxInterceptor responseInterceptor = new RxInterceptor() {
        @Override
        public Observable<Response> intercept(final Chain chain) {
            final List<RequestResponseHook> hooks = new ArrayList<>(responseHooks);
            return chain.proceed(applyRequestHooks(hooks, chain.request()))
                    .map(new Func1<Response, Response>() {
                        @Override
                        public Response call(Response response) {
                            return applyResponseHooks(hooks, response);
                        }
                    });
        }
    };

    InterceptorRegistry() {
    }

    /**
     * Runs the hooks in list order, and each hook's return value replaces the current request. A
     * hook that throws is printed to stderr and the request from before it is kept. An empty list
     * returns the input request.
     */
    private Request applyRequestHooks(final List<RequestResponseHook> hooks, Request request) {
        for (int i = 0; i < hooks.size(); i++) {
            try {
                request = hooks.get(i).processRequest();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return request;
    }

    private Response applyResponseHooks(final List<RequestResponseHook> hooks, Response response) {
        // Walks the hooks backwards so the response unwinds in reverse: with hooks A, B and C,
        // requests pass A, B, C and responses pass C, B, A.
        for (int i = hooks.size(); --i >= 0; ) {
            try {
                response = hooks.get(i).processResponse();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    public NVDefaultNetworkService.Builder buildNetworkService(final Context context,
                                             NVDefaultNetworkService.Builder builder,
                                             final MapiRequestBuilder.RequestProcessor processor,
                                             final HttpRequestDelegate httpRequestDelegate,
                                             final MapiResponseHandler responseHandler,
                                             final MapiCacheHandler cacheHandler) {

        // Interceptors are added in this order. PreProcessInterceptor gets the processor passed in
        // here, while ForceSignInterceptor uses the one on each request's tag.
        return builder
                .addRxInterceptor(requestInterceptor)
                .addRxInterceptor(new PreProcessInterceptor(processor))
                .addRxInterceptor(new RequestCallbacks(httpRequestDelegate, responseHandler, cacheHandler))
                .addRxInterceptor(MockRequestManager.getInterceptor())
                .addRxInterceptor(new ForceSignInterceptor())
                .addRxInterceptor(responseInterceptor)
                .addRxInterceptor(new BackupInterceptor("backup_1"))
                .addRxInterceptor(new BackupInterceptor("backup_2"))
                .addRxInterceptor(new BackupInterceptor("buff_preload"))
                .addRxInterceptor(new BackupInterceptor("fetch_preload"))
                .addRxInterceptor(new RiskInterceptor(context))
                .addRxInterceptor(new YodaHeaderClearInterceptor())
                .addRxInterceptor(new NetworkTimingInterceptor());
    }

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily and
     * only once, under the JVM's class initialization lock.
     */
    public static InterceptorRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final InterceptorRegistry INSTANCE = new InterceptorRegistry();
    }

    /**
     * mapi request filter
     */
    public interface RequestFilter {
        /**
         * @param task                执行信息
         * @param mapiRequest         mapi 请求信息
         * @param requestListener     网络请求回调
         * @param mapiErrorListener   mapi 错误回调
         */
        boolean filter(MapiCall task,
                       MapiRequest mapiRequest,
                       RequestListener requestListener,
                       MapiErrorListener mapiErrorListener);
    }

    /**
     * mapi request and response hook
     */
    public interface RequestResponseHook {
        /**
         * 请求前处理
         *
         * @return 请求参数
         */
        Request processRequest();

        /**
         * 响应后处理
         *
         * @return 响应参数
         */
        Response processResponse();
    }

    /**
     * Returns the live list, so callers add or remove filters on the registry itself.
     */
    public List<RequestFilter> getFilters() {
        return filters;
    }

    /**
     * ConcurrentHashMap rejects a null key with NullPointerException. The catch turns that, and
     * any other failure, into null, which BackupInterceptor treats as an empty slot.
     */
    public RxInterceptor getInterceptor(String s) {
        try {
            return interceptorsByName.get(s);
        } catch (Throwable e) {
            return null;
        }
    }
}
