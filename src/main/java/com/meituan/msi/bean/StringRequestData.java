/*
 * Holds a request string, custom data, a native start time and a report map, and is assembled only
 * through its nested Builder. Each Builder setter returns the builder for chaining, and build then
 * copies the values across into a new instance.
 */
package com.meituan.msi.bean;

import java.util.Map;

public class StringRequestData {
    private long nativeStartTime;
    private String requestData;
    private String customData;
    private Map<String, Object> reportInfo;

    /**
     * Private so that instances come only from Builder.build.
     */
    private StringRequestData() {
    }

    public String getCustomData() {
        return customData;
    }

    public long getNativeStartTime() {
        return nativeStartTime;
    }

    public Map<String, Object> getReportInfo() {
        return reportInfo;
    }

    public String getRequestData() {
        return requestData;
    }

    public static final class Builder {

        private String customData;
        private long nativeStartTime;
        private Map<String, Object> reportInfo;
        private String requestData;


        /**
         * Copies the builder's current values into a fresh instance. Unset fields keep their
         * defaults: 0 for the time and null otherwise. The report map is assigned by reference,
         * not copied.
         */
        public StringRequestData build() {
            StringRequestData stringRequestData = new StringRequestData();
            stringRequestData.nativeStartTime = nativeStartTime;
            stringRequestData.requestData = requestData;
            stringRequestData.customData = customData;
            stringRequestData.reportInfo = reportInfo;
            return stringRequestData;
        }

        public Builder customData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder nativeStartTime(long nativeStartTime) {
            this.nativeStartTime = nativeStartTime;
            return this;
        }

        public Builder reportInfo(Map<String, Object> reportInfo) {
            this.reportInfo = reportInfo;
            return this;
        }

        public Builder requestData(String requestData) {
            this.requestData = requestData;
            return this;
        }
    }
}
