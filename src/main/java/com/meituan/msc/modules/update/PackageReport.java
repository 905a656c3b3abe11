/*
 * Plain data carrier for one package-load report: public fields read by the reporters, filled
 * through a fluent Builder that writes into a single instance and returns it from build.
 */
package com.meituan.msc.modules.update;

import com.meituan.met.mercury.load.core.DDResource;

import java.util.Map;

/**
 * 一次代码包加载的上报信息
 */
public class PackageReport {
    public String appId;
    public String packageName;
    public String packageType;
    public String version;
    public String sourceFrom;
    public String loadType;
    public String runtimeSource;
    public DDResource resource;
    public Map<String, Object> loadPhaseData;

    /**
     * This builder has no setter for runtimeSource or loadPhaseData; those stay null unless
     * assigned directly or set through PackageLoadInfo.Builder.
     */
    public static class Builder {
        /**
         * Protected so a subclass builder can pass in its own report instance through the
         * protected constructor.
         */
        protected final PackageReport report;

        public Builder() {
            this(new PackageReport());
        }

        protected Builder(PackageReport report) {
            this.report = report;
        }

        public Builder appId(String appId) {
            report.appId = appId;
            return this;
        }

        public Builder packageName(String packageName) {
            report.packageName = packageName;
            return this;
        }

        public Builder packageType(String packageType) {
            report.packageType = packageType;
            return this;
        }

        public Builder version(String version) {
            report.version = version;
            return this;
        }

        public Builder sourceFrom(String sourceFrom) {
            report.sourceFrom = sourceFrom;
            return this;
        }

        public Builder loadType(String loadType) {
            report.loadType = loadType;
            return this;
        }

        public Builder resource(DDResource resource) {
            report.resource = resource;
            return this;
        }

        public PackageReport build() {
            return report;
        }
    }
}
