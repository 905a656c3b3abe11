package com.meituan.android.singleton;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the whole process. The Application binds it from
 * attachBaseContext (see {@link e_2#a(Context)} and {@link c_2#a(Application)}); every other
 * context holder of this package reads it from here.
 */
public final class ContextSingleton {

    private static volatile Context context;
    private static volatile Application application;

    private ContextSingleton() {
    }

    /**
     * Keeps the application context of the given context, or the context itself while the
     * application is still being attached.
     */
    public static void bindInstance(Context ctx) {
        if (ctx == null) {
            return;
        }
        if (ctx instanceof Application) {
            application = (Application) ctx;
        }
        Context appContext = ctx.getApplicationContext();
        if (appContext instanceof Application) {
            application = (Application) appContext;
        }
        context = appContext != null ? appContext : ctx;
    }

    public static Context getInstance() {
        Application app = application;
        return app != null ? app : context;
    }

    public static Context getContext() {
        return getInstance();
    }

    public static Application getApplication() {
        Application app = application;
        if (app == null) {
            Context ctx = context;
            if (ctx != null && ctx.getApplicationContext() instanceof Application) {
                app = (Application) ctx.getApplicationContext();
                application = app;
            }
        }
        return app;
    }
}
