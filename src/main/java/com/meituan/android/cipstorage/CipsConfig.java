/*
 * Holds global settings, each starting from the matching CipConfig default. Builder fills one
 * config object and build returns that same object, so later setStrategy calls on the builder
 * still change it.
 */
package com.meituan.android.cipstorage;

/**
 * CIPS全局配置类
 */

public final class CipsConfig {
    boolean enabled;
    Marker strategy;
    CipsTask listener;
    CipStorageTag encoder;

    CipsConfig() {
        enabled = CipConfig.DEFAULT_ENABLED;
        strategy = CipConfig.DEFAULT_STRATEGY;
        listener = CipConfig.DEFAULT_TASK;
        encoder = CipConfig.DEFAULT_TAG;
    }

    public static final class Builder {
        private final CipsConfig config = new CipsConfig();

        public Builder() {
        }

        public final CipsConfig build() {
            return this.config;
        }

        public final Builder setStrategy(Marker strategy) {
            this.config.strategy = strategy;
            return this;
        }
    }
}
