package com.dianping.nvnetwork;

/**
 * One response header as the nvnetwork service hands it on, in its order.
 */
public final class NvNetworkHeader {
    private final String name;
    private final String value;

    public NvNetworkHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
