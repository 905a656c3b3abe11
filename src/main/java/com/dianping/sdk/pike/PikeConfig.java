package com.dianping.sdk.pike;

/**
 * Settings of Pike: process-wide switches (static) and, per client, its business id.
 */
public final class PikeConfig {
    /** Send timeout in ms when a message gives none. */
    public static volatile long sendTimeout = 10_000;
    public static volatile boolean monitorEnabled = true;
    /** 5 gzips bodies that get smaller by it; any other value sends them raw. */
    public static volatile int zipType = 5;
    public static volatile boolean ipv6Enabled;
    public static volatile boolean processHttpDnsEnabled;
    /** Seconds between HTTP-DNS refreshes of the server list. */
    public static volatile int httpDnsRefreshInterval = 300;

    private final String bizId;
    private final String alias;

    PikeConfig(Builder builder) {
        this.bizId = builder.bizId;
        this.alias = builder.alias;
    }

    public final String getBizId() {
        return bizId;
    }

    /** The alias the client's messages go out under, if one is set. */
    public final String getAlias() {
        return alias;
    }

    public static final class Builder {
        private String bizId;
        private String alias;
        private String uuid;

        public final Builder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        /** The device's uuid, as the sign-in code hands it; nothing in the client reads it yet. */
        public final Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public final Builder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        /** The business's extra fields, as the MSI Pike API hands them; nothing in the client sends them yet. */
        public final Builder setExtras(java.util.Map<String, String> extras) {
            return this;
        }

        public final PikeConfig build() {
            if (bizId == null || bizId.isEmpty()) {
                throw new IllegalArgumentException("bizId is required");
            }
            return new PikeConfig(this);
        }
    }
}
