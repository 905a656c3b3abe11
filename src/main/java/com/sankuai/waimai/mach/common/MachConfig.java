/*
 * Holds the setup values passed to Mach initialization: start-up info, a package cache, a reporter
 * and an HTTP call factory. Callers fill a Builder and call build(), which copies each builder
 * field into public fields that the initializer and manager later read.
 */
package com.sankuai.waimai.mach.common;

import com.sankuai.waimai.mach.MachReporter;

/**
 * Mach 初始化配置参数
 */
public final class MachConfig {

    /**
     * 启动配置信息
     */
    public MachInfo info;

    /**
     * 包缓存
     */
    public PackageCache cache;

    /**
     * 引擎配置信息，具体作用见{@link MachReporter}
     */
    public MachReporter engineConfig;

    /**
     * 网络配置
     */
    public com.sankuai.meituan.retrofit2.raw.RawCall.Factory httpConfig;

    /**
     * 是否跳过重复初始化, 为true时重复调用{@link MachInitializer#init}不生效
     */
    public boolean skipIfInitialized;

    /**
     * Copies the builder as it stands at build time, so later builder changes do not reach this
     * config. The skip flag is taken from the builder's forceInit field.
     */
    MachConfig(final Builder builder) {
        this.info = builder.info;
        this.cache = builder.cache;
        this.engineConfig = builder.engineConfig;
        this.httpConfig = builder.httpConfig;
        this.skipIfInitialized = builder.forceInit;
    }

    public final static class Builder {

        private MachInfo info;
        private PackageCache cache;
        private MachReporter engineConfig;
        private com.sankuai.meituan.retrofit2.raw.RawCall.Factory httpConfig;
        /**
         * Defaults to false, so a repeated init reconfigures unless forceInit() was called.
         */
        public boolean forceInit;

        public final MachConfig build() {
            return new MachConfig(this);
        }

        public final Builder setCache(final PackageCache cache) {
            this.cache = cache;
            return this;
        }

        public final Builder setInfo(MachInfo info) {
            this.info = info;
            return this;
        }

        /**
         * 设置后，重复初始化将被跳过
         */
        public final Builder forceInit() {
            this.forceInit = true;
            return this;
        }

        public final Builder setEngineConfig(MachReporter machConfig) {
            this.engineConfig = machConfig;
            return this;
        }

        public final Builder setHttpConfig(com.sankuai.meituan.retrofit2.raw.RawCall.Factory httpOptions) {
            this.httpConfig = httpOptions;
            return this;
        }
    }
}
