/*
 * Loader behind TraceRouter's cache used by forTrace: on a miss it builds a TraceRouter from the
 * trace string, which looks up the owning manager and router when constructed.
 */
package com.meituan.android.payrouter.remake.router.manager;

import androidx.annotation.NonNull;

import com.meituan.android.payrouter.utils.LoadingCache;

final class TraceRouterFactory implements LoadingCache.Loader<String, RouterManager2.TraceRouter> {
    private static final TraceRouterFactory INSTANCE = new TraceRouterFactory();

    private TraceRouterFactory() {
    }

    @NonNull
    public static LoadingCache.Loader<String, RouterManager2.TraceRouter> getInstance() {
        return INSTANCE;
    }

    @Override
    public final RouterManager2.TraceRouter init(@NonNull String key) {
        return new RouterManager2.TraceRouter(key);
    }

}
