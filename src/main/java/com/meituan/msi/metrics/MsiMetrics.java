/*
 * Builds one API-call metric through Builder and writes it as a debug line through ApiLog.
 * reportSource defaults to MSI and is kept on the metric but never logged. The custom metrics map
 * is handed over by reference, so later puts on the same builder also show up in metrics already
 * built from it.
 */
package com.meituan.msi.metrics;

import com.meituan.msi.log.ApiLog;

import java.util.HashMap;
import java.util.Map;

/**
 * One API-call metric (who called which API from where) and its report.
 */
public class MsiMetrics {
    /**
     * Where a report comes from; reportSourceValue gives its lowercase string.
     */
    public enum ReportSource {
        MSI("msi"),
        CONTAINER("container");

        private final String value;

        ReportSource(String value) {
            this.value = value;
        }

        public String reportSourceValue() {
            return value;
        }
    }

    public final ReportSource reportSource;
    public final String callAPISource;
    public final String apiName;
    public final Map<String, Object> customMetrics;

    private MsiMetrics(Builder builder) {
        this.reportSource = builder.reportSource;
        this.callAPISource = builder.callAPISource;
        this.apiName = builder.apiName;
        this.customMetrics = builder.customMetrics;
    }

    /**
     * Builds the metric and logs the API name, call source and custom metrics at debug level;
     * nothing is sampled or sent anywhere else.
     */
    public static void reportApiCall(Builder builder) {
        MsiMetrics metrics = builder.build();
        ApiLog.loganLogicDebug("msi.api.call " + metrics.apiName + " source=" + metrics.callAPISource + " "
                + metrics.customMetrics);
    }

    public static class Builder {
        private ReportSource reportSource = ReportSource.MSI;
        private String callAPISource;
        private String apiName;
        private final Map<String, Object> customMetrics = new HashMap<>();

        public Builder reportSource(ReportSource source) {
            this.reportSource = source;
            return this;
        }

        public Builder callAPISource(String source) {
            this.callAPISource = source;
            return this;
        }

        public Builder apiName(String name) {
            this.apiName = name;
            return this;
        }

        /**
         * A repeated key replaces the earlier value, since the map is a HashMap.
         */
        public Builder putCustomMetrics(String key, Object value) {
            customMetrics.put(key, value);
            return this;
        }

        public MsiMetrics build() {
            return new MsiMetrics(this);
        }
    }
}
