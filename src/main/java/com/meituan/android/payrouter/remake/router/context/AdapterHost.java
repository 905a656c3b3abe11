package com.meituan.android.payrouter.remake.router.context;

/**
 * What an adapter is attached to: the route's context (its trace, page, request and services).
 */
public interface AdapterHost extends RouterContext {
}
