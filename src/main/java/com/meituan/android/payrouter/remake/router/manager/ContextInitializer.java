/*
 * Stateless single-instance loader for a LoadingCache that builds one RouterManager2 for each
 * cache key, treating the key as an Android Context.
 */
package com.meituan.android.payrouter.remake.router.manager;

import android.content.Context;

import com.meituan.android.payrouter.utils.LoadingCache;

final class ContextInitializer implements LoadingCache.Loader {
    private static final ContextInitializer instance = new ContextInitializer();

    public static LoadingCache.Loader getInstance() {
        return instance;
    }

    @Override
    public Object init(Object key) {
        // A key that is not a Context makes this cast throw ClassCastException.
        return new RouterManager2((Context) key);
    }

    private ContextInitializer() {
    }
}
