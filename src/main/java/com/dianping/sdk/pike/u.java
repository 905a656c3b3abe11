package com.dianping.sdk.pike;

/**
 * Hears the state of a business's Pike tunnel (the Pike SDK's tunnel-state listener, under the
 * name its caller uses): ready once a client of the business is connected, closed when none is.
 */
public interface u {

    void onTunnelReady();

    void onTunnelClosed();
}
