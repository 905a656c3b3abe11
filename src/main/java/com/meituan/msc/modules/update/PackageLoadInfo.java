/*
 * PackageReport subtype with its own fluent Builder, which, unlike PackageReport.Builder, can also
 * set load-phase data and the runtime source.
 */
package com.meituan.msc.modules.update;

import java.util.Map;

/**
 * 运行时加载代码包的上报信息（带加载阶段数据与运行时来源）
 */
public class PackageLoadInfo extends PackageReport {

    /**
     * Writes straight into one instance; build returns that same object, so setters called after
     * build still change it.
     */
    public static class Builder {
        private final PackageLoadInfo info = new PackageLoadInfo();

        public Builder setSource(String source) {
            info.sourceFrom = source;
            return this;
        }

        public Builder setPackageName(String packageName) {
            info.packageName = packageName;
            return this;
        }

        public Builder setVersion(String version) {
            info.version = version;
            return this;
        }

        public Builder setLoadPhaseData(Map<String, Object> loadPhaseData) {
            info.loadPhaseData = loadPhaseData;
            return this;
        }

        public Builder setRuntimeSource(String runtimeSource) {
            info.runtimeSource = runtimeSource;
            return this;
        }

        public PackageLoadInfo build() {
            return info;
        }
    }
}
