package com.meituan.android.payrouter.remake.base;

/**
 * A part of a route that lives with it (the router, its decision, loader and adapter host).
 */
public interface RouterLifecycle {
}
