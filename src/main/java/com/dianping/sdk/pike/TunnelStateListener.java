package com.dianping.sdk.pike;

/**
 * Hears the state of a business's Pike tunnel (the Pike SDK's tunnel-state listener):
 * ready once a client of the business is connected, closed when none is.
 */
public interface TunnelStateListener {

    void onTunnelReady();

    void onTunnelClosed();
}
