/*
 * Wraps a lazily built Retrofit in a dynamic proxy, so calling any service method that returns a
 * Call also enqueues it. Start and finish notices are moved to the main thread and dispatched by
 * callback type: RequestCallback and ApiCallback each get their own start, success-or-error and
 * end methods, while any other RetrofitCallback hears nothing. Non-2xx answers become
 * PayException, and failures reach the callback as an Exception unless a subclass hook swallows
 * them.
 */
package com.meituan.android.paybase.retrofit;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Pay request clients. {@link #create} gives a service whose every call is sent at once; the
 * callback hears it on the main thread, tagged with the request code. An error answer reaches the
 * callback unless {@link #handleRequestException} handles it for the whole app.
 */
public abstract class BaseRetrofit {
    /**
     * A single main-looper Handler, shared by all instances, posts callback work from worker
     * threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so the double-checked lazy init in getRetrofitInstance publishes a fully built
     * Retrofit to other threads.
     */
    private volatile Retrofit retrofit;

    protected abstract Retrofit createRetrofit();

    /** True when the exception is handled here and the callback is not told. */
    protected boolean isExceptionHandled(@NonNull RetrofitCallback task, Exception e) {
        // By default nothing is swallowed, so every error reaches onRequestException or onFailure.
        return false;
    }

    /**
     * Hook for RequestCallback errors only; ApiCallback errors go straight to isExceptionHandled,
     * so overriding this alone does not change ApiCallback handling.
     */
    protected boolean handleRequestException(@NonNull RequestCallback context, Exception e) {
        return isExceptionHandled(context, e);
    }

    /** True when the cached Retrofit is out of date (such as its server changed). */
    protected boolean shouldRecreate(Retrofit current) {
        return false;
    }

    protected final Retrofit getRetrofitInstance() {
        // Checked once outside the lock as a fast path, and again inside so that two threads
        // seeing a null or stale value build only one replacement.
        if (retrofit == null || shouldRecreate(retrofit)) {
            synchronized (this) {
                if (retrofit == null || shouldRecreate(retrofit)) {
                    retrofit = createRetrofit();
                }
            }
        }
        return retrofit;
    }

    @SuppressWarnings("unchecked")
    public final <T> T create(final Class<T> service, final RetrofitCallback callback, final int requestCode) {
        final T target = getRetrofitInstance().create(service);
        // Callers get this proxy, which forwards each call to the real Retrofit service; a Call it
        // returns has already been enqueued.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as toString and equals are answered by the handler itself
                // and send nothing.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object result = method.invoke(target, args);
                // Non-Call return values are handed back without notifying the callback.
                if (result instanceof Call) {
                    send((Call<Object>) result, callback, requestCode);
                }
                return result;
            }
        });
    }

    private void send(Call<Object> call, final RetrofitCallback callback, final int requestCode) {
        // Start is notified before enqueue, and finish also goes through onMain, so start always
        // reaches the callback first.
        onMain(() -> start(callback, requestCode));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    onMain(() -> finish(callback, requestCode, response.body(), null));
                } else {
                    // A non-2xx answer becomes a PayException carrying the HTTP code and message,
                    // with level and type 0 and no title.
                    Exception e = new PayException(response.code(), response.message(), 0, 0, null);
                    onMain(() -> finish(callback, requestCode, null, e));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A Throwable that is not an Exception, such as an Error, is wrapped so callbacks
                // always receive an Exception.
                Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
                onMain(() -> finish(callback, requestCode, null, e));
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private static void start(RetrofitCallback callback, int requestCode) {
        // A callback that is neither RequestCallback nor ApiCallback, including null, gets no
        // notice here or in finish.
        if (callback instanceof RequestCallback) {
            ((RequestCallback) callback).onRequestStart(requestCode);
        } else if (callback instanceof ApiCallback) {
            ((ApiCallback) callback).onStart(requestCode);
        }
    }

    private void finish(RetrofitCallback callback, int requestCode, Object result, Exception error) {
        if (callback instanceof RequestCallback) {
            RequestCallback requestCallback = (RequestCallback) callback;
            if (error == null) {
                requestCallback.onRequestSuccess(requestCode, result);
            } else if (!handleRequestException(requestCallback, error)) {
                requestCallback.onRequestException(requestCode, error);
            }
            // Runs on every outcome, after either success or exception.
            requestCallback.onRequestFinal(requestCode);
        } else if (callback instanceof ApiCallback) {
            ApiCallback apiCallback = (ApiCallback) callback;
            if (error == null) {
                apiCallback.onSuccess(requestCode, result);
            } else if (!isExceptionHandled(apiCallback, error)) {
                apiCallback.onFailure(requestCode, error);
            }
            apiCallback.onEnd(requestCode);
        }
    }
}
