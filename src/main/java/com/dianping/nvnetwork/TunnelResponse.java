package com.dianping.nvnetwork;

/**
 * A frame that came down a long-link tunnel: its request id and bytes.
 */
public class TunnelResponse {
    public String id;
    public byte[] data;
}
