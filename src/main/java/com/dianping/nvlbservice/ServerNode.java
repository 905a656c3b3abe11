package com.dianping.nvlbservice;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * A server's address with its weight. Nodes of the address table carry no port and get 443, the
 * port the probes also start from.
 */
public final class ServerNode {
    private final String ip;
    private final int port;
    private final int weight;

    public ServerNode(String ip, int weight) {
        this(ip, 443, weight);
    }

    public ServerNode(String ip, int port, int weight) {
        this.ip = ip;
        this.port = port;
        this.weight = weight;
    }

    public final SocketAddress getAddress() {
        return new InetSocketAddress(ip, port);
    }

    @Override
    public String toString() {
        return ip + ":" + port + "/" + weight;
    }
}
