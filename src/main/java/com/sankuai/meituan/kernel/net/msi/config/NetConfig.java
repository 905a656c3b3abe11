/*
 * An immutable pair of call factory and network monitor, filled in through Builder. Any field not
 * set on the builder is null in the config.
 */
package com.sankuai.meituan.kernel.net.msi.config;

import com.sankuai.meituan.kernel.net.msi.NetMonitor;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * What the MSI network APIs run with: the call factory for requests and the network monitor.
 */
public final class NetConfig {
    private final RawCall.Factory factory;
    private final NetMonitor monitor;

    /**
     * Package-private, so Builder.build is the way to create one.
     */
    NetConfig(Builder builder) {
        this.factory = builder.factory;
        this.monitor = builder.monitor;
    }

    public RawCall.Factory getFactory() {
        return factory;
    }

    public NetMonitor getMonitor() {
        return monitor;
    }

    public static final class Builder {
        private RawCall.Factory factory;
        private NetMonitor monitor;

        /**
         * Setters return the builder for chaining. Calling one twice keeps the last value.
         */
        public Builder setFactory(RawCall.Factory factory) {
            this.factory = factory;
            return this;
        }

        public Builder setMonitor(NetMonitor monitor) {
            this.monitor = monitor;
            return this;
        }

        public NetConfig build() {
            return new NetConfig(this);
        }
    }
}
