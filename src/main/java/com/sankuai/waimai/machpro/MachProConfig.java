/*
 * One type serves two roles. The eager singleton holds process-wide switches with their defaults,
 * and Builder-made instances are handed to the runtime at init. getConfig prefers the runtime's
 * config and falls back to the singleton. The Builder sets only identity fields, so a built config
 * keeps the field defaults for every switch.
 */
package com.sankuai.waimai.machpro;

import android.app.Application;
import android.content.Context;

/**
 * MachPro settings. getInstance() holds the process-wide switches; a Builder makes the config a
 * runtime is started with (device id, business name, context, uuid).
 */
public final class MachProConfig {

    private static final MachProConfig INSTANCE = new MachProConfig();

    public String deviceId;
    public String businessName;
    public Context context;
    public String uuid;
    public boolean debug;
    public boolean packageCacheEnabled;

    public boolean enabled;
    /**
     * By default preloading, the disk manager and LRU are on, each delay is 5 seconds, and the
     * other switches are off.
     */
    public boolean preloadSwitch = true;
    public boolean clipEnabled;
    public boolean enableApiUsageReport;
    public boolean diskManagerEnabled = true;
    public boolean diskManagerForced;
    public boolean lruEnabled = true;
    public long lruDelaySeconds = 5;
    public long diskCheckDelaySeconds = 5;

    public static MachProConfig getInstance() {
        return INSTANCE;
    }

    /** The config of the running MachPro runtime, the process-wide one until it is started. */
    public static MachProConfig getConfig() {
        MachProConfig config = MachProRuntime.getInstance().getConfig();
        // The runtime's config is null until MachProRuntime.init or initDefaults sets it.
        return config != null ? config : INSTANCE;
    }

    public void init(Application application) {
        // Sets the context only on the instance it is called on, so calling it on the singleton
        // does not reach a built config.
        this.context = application;
    }

    public static final class Builder {
        /**
         * Each Builder holds one config, and build returns that same object, so setters called
         * after build still change it.
         */
        private final MachProConfig config = new MachProConfig();

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setBusinessName(String businessName) {
            config.businessName = businessName;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setUuid(String uuid) {
            config.uuid = uuid;
            return this;
        }

        public MachProConfig build() {
            return config;
        }
    }
}
