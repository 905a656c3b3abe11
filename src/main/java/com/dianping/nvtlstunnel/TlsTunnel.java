/*
 * Connection type that hands its config, address and socket straight to TunnelConnection and keeps
 * a paused flag that resetPaused clears.
 */
package com.dianping.nvtlstunnel;

import com.dianping.nvtunnelkit.conn.TunnelConfig;
import com.dianping.nvtunnelkit.kit.TunnelConnection;
import com.dianping.nvtunnelkit.kit.TunnelSocket;

import java.net.SocketAddress;

public class TlsTunnel extends TunnelConnection {

    private boolean paused;

    // Both branches defer to the base implementation.
    @Override
    protected void onStateChanged() {
        if (paused) {
            super.onStateChanged();
        } else {
            super.onStateChanged();
        }
    }

    /**
     * Adds no setup of its own; paused starts false by field default.
     */
    public TlsTunnel(TunnelConfig params, SocketAddress addr, TunnelSocket ts) {
        super(params, addr, ts);
    }

    public final void resetPaused() {
        paused = false;
    }
}
