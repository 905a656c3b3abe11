package com.sankuai.meituan.kernel.net;

import com.sankuai.meituan.retrofit2.Request;

/**
 * One request for INetFactory.newRawCall: the request, and the config whose factory runs it
 * (null for the default factory).
 */
public final class NetRequest {
    private final Request request;
    private final NetConfig config;

    public NetRequest(Request request) {
        this(request, null);
    }

    public NetRequest(Request request, NetConfig config) {
        this.request = request;
        this.config = config;
    }

    public final Request getRequest() {
        return request;
    }

    public final NetConfig getConfig() {
        return config;
    }
}
