package com.meituan.met.mercury.load.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The resource loader's setup: keeps the environment and one loader a business.
 */
public final class DDLoaderRegistry {

    private static volatile Context context;
    private static volatile BaseEnvironment environment;
    private static final Map<String, DDLoader> loaders = new HashMap<>();

    private DDLoaderRegistry() {
    }

    /** Sets the context and environment; the last call wins. */
    public static void init(Context ctx, BaseEnvironment env) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        if (env != null) {
            environment = env;
        }
    }

    /** The loader of a business, such as "mtc" or "mscsdk". */
    public static DDLoader getLoader(String business) {
        synchronized (loaders) {
            DDLoader loader = loaders.get(business);
            if (loader == null) {
                loader = new DDLoader(business);
                loaders.put(business, loader);
            }
            return loader;
        }
    }

    static Context context() {
        return context;
    }

    static BaseEnvironment environment() {
        return environment;
    }
}
