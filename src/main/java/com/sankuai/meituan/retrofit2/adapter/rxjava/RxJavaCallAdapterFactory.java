/*
 * Supplies a call adapter when a service method returns a parameterized rx Observable. get reads
 * the type argument to decide whether subscribers receive whole Response objects or only bodies.
 * It reports the inner body type so that the response converter is chosen for it. Each
 * subscription clones the call, so one Observable can be subscribed again and again, making a new
 * request each time.
 */
package com.sankuai.meituan.retrofit2.adapter.rxjava;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.CallAdapter;
import com.sankuai.meituan.retrofit2.HttpException;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Service methods returning rx Observable: Observable&lt;T&gt; emits the body of a 2xx answer and
 * fails with HttpException otherwise; Observable&lt;Response&lt;T&gt;&gt; emits every answer. The call runs
 * when subscribed, on the subscribing thread, and unsubscribing cancels it.
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {

    private RxJavaCallAdapterFactory() {
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Any other type, or a raw Observable without a type argument, is declined so that later
        // factories can try.
        if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        Type observed = getParameterUpperBound(0, (ParameterizedType) returnType);
        // Response<Foo> unwraps to Foo for conversion; a raw Response without a type argument is
        // treated as a plain body type.
        if (getRawType(observed) == Response.class && observed instanceof ParameterizedType) {
            return new Adapter(getParameterUpperBound(0, (ParameterizedType) observed), true);
        }
        return new Adapter(observed, false);
    }

    private static final class Adapter implements CallAdapter<Object, Observable<?>> {
        private final Type responseType;
        private final boolean wholeResponse;

        Adapter(Type responseType, boolean wholeResponse) {
            this.responseType = responseType;
            this.wholeResponse = wholeResponse;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public Observable<?> adapt(final Call<Object> call) {
            return Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    // Cloned so that each subscriber runs its own copy and the call passed to
                    // adapt is never executed itself.
                    final Call<Object> c = call.clone();
                    // Registered before execute, so unsubscribing during the blocking request
                    // cancels the clone.
                    subscriber.add(Subscriptions.create(c::cancel));
                    try {
                        Response<Object> response = c.execute();
                        // A subscriber that left during the request receives no events.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (wholeResponse) {
                            subscriber.onNext(response);
                        } else if (response.isSuccessful()) {
                            subscriber.onNext(response.body());
                        } else {
                            // A non-2xx answer ends the stream with HttpException and no
                            // onCompleted.
                            subscriber.onError(new HttpException(response));
                            return;
                        }
                        subscriber.onCompleted();
                    } catch (Throwable t) {
                        // Failures, including any thrown from onNext, are delivered only while the
                        // subscriber is still subscribed.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(t);
                        }
                    }
                }
            });
        }
    }
}
