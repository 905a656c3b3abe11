/*
 * Runs a request through the interceptor list by recursion. Each proceed call hands the current
 * interceptor a fresh chain positioned one step further, so an interceptor can rewrite the request
 * before passing it on. Once the position passes the end of the list, the call factory makes the
 * raw call, which is stored on the HttpCall before it executes.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;

/**
 * Walks the interceptors in order; past the last one the call factory runs the request.
 */
final class RealInterceptorChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors;
    /**
     * Position of the interceptor this chain calls next; with two interceptors, index 2 means the
     * call factory step.
     */
    private final int index;
    private final Request request;
    private final RawCall.Factory callFactory;
    private final HttpCall<?> call;

    RealInterceptorChain(List<Interceptor> interceptors, int index, Request request, RawCall.Factory callFactory, HttpCall<?> call) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.callFactory = callFactory;
        this.call = call;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public RawResponse proceed(Request request) throws IOException {
        if (index < interceptors.size()) {
            // The next chain is built from the request passed in, not from the field, so a
            // rewritten request is what flows downstream.
            RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request, callFactory, call);
            RawResponse response = interceptors.get(index).intercept(next);
            // A null answer from an interceptor is turned into an exception that names that
            // interceptor.
            if (response == null) {
                throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
            }
            return response;
        }
        RawCall rawCall = callFactory.get(request);
        call.setRawCall(rawCall);
        return rawCall.execute();
    }
}
