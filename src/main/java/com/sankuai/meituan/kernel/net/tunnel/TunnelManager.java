package com.sankuai.meituan.kernel.net.tunnel;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends okhttp requests over the long-link tunnel when one is installed. This build has no
 * tunnel transport (its servers and binary protocol are not available), so none is installed and
 * getInstance() is null: requests then go out over plain HTTP.
 */
public abstract class TunnelManager implements Interceptor {
    private static volatile TunnelManager instance;

    public static TunnelManager getInstance() {
        return instance;
    }

    public static void install(TunnelManager manager) {
        instance = manager;
    }

    @Override
    public abstract Response intercept(Chain chain) throws IOException;
}
