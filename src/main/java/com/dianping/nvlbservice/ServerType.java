package com.dianping.nvlbservice;

/**
 * The kinds of long-link servers the load balancer hands out.
 */
public enum ServerType {
    SHARK, QUIC, PIKE, PIKE_IPV6
}
