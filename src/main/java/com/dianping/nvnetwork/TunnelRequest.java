package com.dianping.nvnetwork;

/**
 * A frame to send up a long-link tunnel: its request id and bytes.
 */
public class TunnelRequest {
    public String id;
    public byte[] data;
}
