package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.TunnelConfig;

import org.json.JSONObject;

import java.net.SocketAddress;

/**
 * A tunnel to one address over one socket. It is the socket's callback, and each connect, error
 * or close the socket reports reaches onStateChanged, which subclasses extend.
 */
public class TunnelConnection implements TunnelSocket.TunnelSocketCallback {
    protected final TunnelConfig config;
    protected final SocketAddress address;
    protected final TunnelSocket socket;

    public TunnelConnection(TunnelConfig config, SocketAddress address, TunnelSocket socket) {
        this.config = config;
        this.address = address;
        this.socket = socket;
        socket.setCallback(this);
    }

    protected void onStateChanged() {
    }

    @Override
    public TunnelConfig getConfig() {
        return config;
    }

    @Override
    public void onConnected(JSONObject extra) {
        onStateChanged();
    }

    @Override
    public void onError(Throwable throwable) {
        onStateChanged();
    }

    @Override
    public void onClosed(int code) {
        onStateChanged();
    }
}
