/*
 * exec(request) starts a RealChain at index 0; each link passes the request to the next
 * interceptor with a chain one step further, and the last link wraps transport in an Observable.
 * exec with a handler subscribes on an io thread, stores the subscription in running under the
 * request id so abort can cancel it, and sends each response to onSuccess or onFailure by
 * Response.isSuccess. execSync blocks the caller for the first response. transport copies headers,
 * body and timeout into an OkHttp call and turns the OkHttp response into a Response, including
 * headers and the fully read body.
 */
package com.dianping.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.cache.CacheService;
import com.sankuai.meituan.retrofit2.callfactory.CallFactoryRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * The nvnetwork service: a request passes the Rx interceptors in the order they were added, then
 * goes out over HTTP (the long-link tunnel is not available in this build, so HTTP is always
 * taken). A transport failure becomes a Response with status -170 and the error; it is never
 * thrown to the caller.
 */
public final class NVDefaultNetworkService {
    /**
     * cacheService always returns this one instance, which adds nothing to CacheService.
     */
    private static final CacheService NO_CACHE = new CacheService() {
    };
    private final Context context;
    private final List<RxInterceptor> interceptors;
    private final OkHttpClient client;
    private final Map<String, Subscription> running = new ConcurrentHashMap<>();

    NVDefaultNetworkService(Builder builder) {
        this.context = builder.context;
        // Copied at build time, so interceptors added to the Builder afterwards do not reach this
        // service.
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        // Without a client from the builder, the shared client from CallFactoryRegistry is used.
        this.client = builder.client != null ? builder.client : CallFactoryRegistry.sharedClient();
    }

    public final Context context() {
        return context;
    }

    public final CacheService cacheService() {
        return NO_CACHE;
    }

    /** A cold Observable that runs the request when subscribed and emits one Response. */
    public final Observable<Response> exec(final Request request) {
        // With no interceptors, index 0 is already past the end and the request goes straight to
        // transport.
        return new RealChain(0, request).proceed(request);
    }

    /** Runs the request on an io thread and calls the handler there. */
    public final void exec(final Request request, final RequestHandler handler) {
        // subscribeOn(io) runs the whole chain, transport included, on an io thread, and the
        // handler is called on that thread too.
        Subscription subscription = exec(request).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Response>() {
            @Override
            public void onCompleted() {
                // Entries are removed on completion and on error; they are keyed by reqId, so two
                // live requests with the same id share one slot and the later put replaces the
                // earlier.
                running.remove(request.reqId());
            }

            @Override
            public void onError(Throwable e) {
                running.remove(request.reqId());
                if (handler != null) {
                    // Only stream errors arrive here, such as an interceptor throwing; they are
                    // wrapped as a failure Response for the handler.
                    handler.onFailure(request, new Response.Builder().statusCode(-170).error(e).build());
                }
            }

            @Override
            public void onNext(Response response) {
                if (handler == null) {
                    return;
                }
                // A transport exception is already a Response with status -170 at this point, so
                // it goes to onFailure through this branch rather than onError.
                if (response.isSuccess()) {
                    handler.onSuccess(request, response);
                } else {
                    handler.onFailure(request, response);
                }
            }
        });
        // A subscription that finished before subscribe returned is not stored, since its
        // onCompleted ran before this put and nothing would remove the entry.
        if (!subscription.isUnsubscribed()) {
            running.put(request.reqId(), subscription);
        }
    }

    public final Response execSync(Request request) {
        try {
            // With no subscribeOn, the chain runs on the calling thread; an error or an empty
            // stream throws and is turned into a -170 Response here.
            return exec(request).toBlocking().first();
        } catch (Throwable e) {
            return new Response.Builder().statusCode(-170).error(e).build();
        }
    }

    /** Stops a request started with exec(request, handler); its handler is not called. */
    public final void abort(Request request) {
        if (request == null) {
            return;
        }
        // Removing first and then unsubscribing stops delivery, so the handler is not called; an
        // unknown or finished request is ignored.
        Subscription subscription = running.remove(request.reqId());
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private Response transport(Request request) {
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
            if (request.headers() != null) {
                for (Map.Entry<String, String> header : request.headers().entrySet()) {
                    // Headers with a null name or value are skipped instead of making the OkHttp
                    // builder throw.
                    if (header.getKey() != null && header.getValue() != null) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
            RequestBody body = null;
            // Only methods that permit a body get one, read fully into memory, or empty when input
            // is null; for GET the input is ignored.
            if (HttpMethod.permitsRequestBody(request.method())) {
                String type = request.headers() == null ? null : request.headers().get("Content-Type");
                // The Content-Type header gives the body's media type; without it the body has
                // none.
                body = RequestBody.create(type == null ? null : MediaType.parse(type), readAll(request.input()));
            }
            builder.method(request.method(), body);
            OkHttpClient c = client;
            // A positive timeout in ms overrides only the read timeout, on a derived client that
            // shares the original's connection pool; 0 or less keeps the client's own settings.
            if (request.timeout() > 0) {
                c = client.newBuilder().readTimeout(request.timeout(), TimeUnit.MILLISECONDS).build();
            }
            // elapsedRealtime is not changed by wall-clock changes; the measured span ends when
            // execute returns with the response headers, before the body is read.
            long start = android.os.SystemClock.elapsedRealtime();
            okhttp3.Response okResponse = c.newCall(builder.build()).execute();
            com.dianping.nvnetwork.shark.monitor.SharkMonitor.getInstance().recordHttpRtt(android.os.SystemClock.elapsedRealtime() - start);
            try {
                List<NvNetworkHeader> headers = new ArrayList<>();
                for (int i = 0; i < okResponse.headers().size(); i++) {
                    headers.add(new NvNetworkHeader(okResponse.headers().name(i), okResponse.headers().value(i)));
                }
                // The body is read fully before the finally closes the response; a read failure
                // there is caught below and becomes -170.
                byte[] result = okResponse.body() == null ? null : okResponse.body().bytes();
                return new Response.Builder().statusCode(okResponse.code()).headerList(headers).result(result).build();
            } finally {
                okResponse.close();
            }
        } catch (Exception e) {
            return new Response.Builder().statusCode(-170).error(e).build();
        }
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and leaves the stream open.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Each link is fixed at its index, so an interceptor calling proceed again (for a retry) runs
     * the rest of the chain once more, because the Observable is cold.
     */
    private final class RealChain implements RxInterceptor.Chain {
        private final int index;
        private final Request request;

        RealChain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Observable<Response> proceed(final Request request) {
            // The request passed to proceed, possibly replaced by an interceptor, is what moves
            // on, not the one this link holds.
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(index + 1, request));
            }
            // fromCallable defers transport until subscription, so nothing goes out before someone
            // subscribes.
            return Observable.fromCallable(new java.util.concurrent.Callable<Response>() {
                @Override
                public Response call() {
                    return transport(request);
                }
            });
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<RxInterceptor> interceptors = new ArrayList<>();
        private OkHttpClient client;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder addRxInterceptor(RxInterceptor interceptor) {
            // Null is ignored; the order of these calls is the order the interceptors see a
            // request.
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public final Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public final NVDefaultNetworkService build() {
            return new NVDefaultNetworkService(this);
        }
    }
}
