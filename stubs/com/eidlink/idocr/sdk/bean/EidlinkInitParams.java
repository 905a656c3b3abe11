package com.eidlink.idocr.sdk.bean;

import android.content.Context;

/**
 * Stand-in for the eID reader SDK's settings: app id, service host and its two ports.
 */
public class EidlinkInitParams {
    public final Context context;
    public final String appId;
    public final String host;
    public final int port;
    public final int envPort;

    public EidlinkInitParams(Context context, String appId, String host, int port, int envPort) {
        this.context = context;
        this.appId = appId;
        this.host = host;
        this.port = port;
        this.envPort = envPort;
    }
}
