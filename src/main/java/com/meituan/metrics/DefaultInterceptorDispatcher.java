/*
 * Concrete, final InterceptorDispatcher with no added behavior; it inherits the whole interceptor
 * fan-out.
 */
package com.meituan.metrics;

public final class DefaultInterceptorDispatcher extends InterceptorDispatcher {
    public DefaultInterceptorDispatcher() {
    }
}
