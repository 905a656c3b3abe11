/*
 * Keeps the context and debug flag it is built with, and answers the container's service lookups
 * with fixed defaults.
 */
package com.sankuai.titans.adapter.base;

import android.content.Context;

import com.sankuai.titans.protocol.services.ICookieService;
import com.sankuai.titans.protocol.services.IServiceManager;
import com.sankuai.titans.protocol.services.IThreadPoolService;

/**
 * The default services of the web container; apps override the ones they provide.
 */
public class TitansServiceManager implements IServiceManager {

    private final Context context;
    private final boolean debug;

    public TitansServiceManager(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Returns a new wrapper on each call, but all of them run on the same static pool.
     */
    @Override
    public IThreadPoolService getThreadPoolService() {
        return new ThreadPoolService();
    }

    /**
     * Null means no cookie service is provided, so callers must handle its absence.
     */
    @Override
    public ICookieService getCookieService() {
        return null;
    }
}
