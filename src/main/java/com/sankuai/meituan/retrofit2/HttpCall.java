/*
 * Wraps one Request for a Retrofit instance. execute marks the object used under its lock, runs
 * the interceptor chain (which is given this call), then picks the result by status code and
 * converter. enqueue runs execute on a shared cached thread pool and passes either the response or
 * the thrown error to the callback through deliver. Cancellation is a volatile flag plus whichever
 * raw call has been attached, and clone gives a fresh, unexecuted call over the same request and
 * converter.
 */
package com.sankuai.meituan.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Call behind service methods: runs the request through the interceptors and the call
 * factory, then converts a 2xx body; other codes keep the body as errorBody. enqueue runs on a
 * worker thread and answers on the callback executor (the main thread by default).
 */
final class HttpCall<T> implements Call<T> {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private final Retrofit retrofit;
    private final Request request;
    private final Converter<ResponseBody, ?> converter;
    private volatile RawCall rawCall;
    private volatile boolean canceled;
    /**
     * Guarded by this object's lock, so only one execute, direct or enqueued, gets past the check.
     */
    private boolean executed;

    HttpCall(Retrofit retrofit, Request request, Converter<ResponseBody, ?> converter) {
        this.retrofit = retrofit;
        this.request = request;
        this.converter = converter;
    }

    /**
     * A cancel that came before the raw call existed is applied to it as soon as it is attached.
     */
    void setRawCall(RawCall rawCall) {
        this.rawCall = rawCall;
        if (canceled) {
            rawCall.cancel();
        }
    }

    @Override
    public Request request() {
        return request;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response<T> execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        // A call canceled before running fails here without reaching the chain.
        if (canceled) {
            throw new IOException("Canceled");
        }
        RawResponse raw = new RealInterceptorChain(retrofit.interceptors(), 0, request, retrofit.callFactory(), this).proceed(request);
        int code = raw.code();
        ResponseBody body = raw.body();
        // Non-2xx: the body is kept unconverted as the error body, so a 404 never reaches the
        // converter.
        if (code < 200 || code >= 300) {
            return Response.error(body, raw);
        }
        if (converter == null) {
            return Response.success((T) body, raw);
        }
        // 204 and 205 carry no content, so the body is closed and the success value is null.
        if (code == 204 || code == 205 || body == null) {
            if (body != null) {
                body.close();
            }
            return Response.success(null, raw);
        }
        Object value;
        try {
            value = converter.convert(body);
        } catch (IOException | RuntimeException e) {
            body.close();
            throw e;
        }
        // A converter that returns the body itself, like the built-in ResponseBody one, leaves it
        // open for the caller; any other result means the body is done.
        if (value != body) {
            body.close();
        }
        return Response.success((T) value, raw);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        if (callback == null) {
            throw new NullPointerException("callback == null");
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response = null;
                Throwable failure = null;
                try {
                    // An already executed call throws IllegalStateException here, and it reaches
                    // the callback as onFailure.
                    response = execute();
                } catch (Throwable t) {
                    failure = t;
                }
                final Response<T> r = response;
                final Throwable f = failure;
                // The outcome is captured in finals and the callback runs through deliver, not on
                // the worker thread.
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (f != null) {
                            callback.onFailure(HttpCall.this, f);
                        } else {
                            callback.onResponse(HttpCall.this, r);
                        }
                    }
                });
            }
        });
    }

    private void deliver(Runnable runnable) {
        if (retrofit.callbackExecutor() != null) {
            retrofit.callbackExecutor().execute(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        // The flag is set before the raw call is read, so a raw call attached afterwards is
        // canceled by setRawCall.
        canceled = true;
        RawCall call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public Call<T> clone() {
        // The clone shares the request and converter but has its own executed and canceled state,
        // so it can run even after this one was used.
        return new HttpCall<>(retrofit, request, converter);
    }
}
