/*
 * Loader behind RouterRef's cache: on a miss it builds a RouterRef for the trace, which resolves
 * the owning manager and router from the managers cached at that moment.
 */
package com.meituan.android.payrouter.remake.router.manager;

import androidx.annotation.NonNull;

import com.meituan.android.payrouter.utils.LoadingCache;

final class RouterRefFactory implements LoadingCache.Loader<String, RouterManager2.RouterRef> {
    private static final RouterRefFactory INSTANCE = new RouterRefFactory();

    private RouterRefFactory() {
    }

    @NonNull
    public static LoadingCache.Loader<String, RouterManager2.RouterRef> getInstance() {
        return INSTANCE;
    }

    @Override
    public final RouterManager2.RouterRef init(@NonNull String key) {
        return new RouterManager2.RouterRef(key);
    }
}
