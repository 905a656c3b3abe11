package com.dianping.sdk.pike;

import android.content.Context;

import com.dianping.sdk.pike.service.PikeTransport;

/**
 * Process-wide Pike setup: the app, its id and union id, and the transport clients use. This
 * build has no Pike tunnel to the servers, so the transport is the local stand-in server
 * (stubs) unless the app sets another one.
 */
public final class PikeSdk {
    private static volatile Context context;
    private static volatile int appId;
    private static volatile UnionIdProvider unionIdProvider;
    private static volatile PikeTransport.Factory transportFactory;

    private PikeSdk() {
    }

    public interface UnionIdProvider {
        String unionid();
    }

    public static synchronized void init(Context ctx, int id, UnionIdProvider provider) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        unionIdProvider = provider;
    }

    public static boolean isInit() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }

    public static int getAppId() {
        return appId;
    }

    public static String getUnionId() {
        UnionIdProvider provider = unionIdProvider;
        return provider == null ? "" : provider.unionid();
    }

    /** Where new clients connect; the local stand-in server by default. */
    public static void setTransportFactory(PikeTransport.Factory factory) {
        transportFactory = factory;
    }

    static PikeTransport newTransport() {
        PikeTransport.Factory factory = transportFactory;
        return factory != null ? factory.create() : new com.dianping.sdk.pike.service.LocalPikeServer();
    }
}
