/*
 * Classifies one white-screen case into a numeric reason code. WhiteScreenRecordBuilder collects
 * the load-rate failure, JS error, WebView log error, extra info with recent failure times,
 * service and page stages, and snapshot mode. build copies these into a record whose toMap picks
 * one code by fixed priority and returns it together with the states and error details.
 */
package com.meituan.msc.modules.reporter.whitescreen;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class WhiteScreenRecord {
    private volatile String serviceState;
    private volatile String pageState;
    private volatile boolean isLoadRateFailed;
    private volatile int pageLoadSuccessRateErrorCode;
    private String webViewLogError;
    private String jsErrorMessage;
    private boolean hasJsError;
    private Map<String, Object> extraInfo;
    private boolean isSnapshotMode;
    private boolean hasFrequentFailure;
    /**
     * Set only in the constructor, for a non-null, non-empty webViewLogError; an empty string
     * counts as no error.
     */
    private boolean hasWebViewLogError;

    /**
     * Builder values replace the defaults just assigned, so a state whose builder setter was never
     * called ends up null and then matches no success stage. extraInfo keeps the builder's Map
     * instance.
     */
    public WhiteScreenRecord(WhiteScreenRecordBuilder builder) {
        serviceState = "service_default";
        pageState = "page_default";
        isLoadRateFailed = false;
        pageLoadSuccessRateErrorCode = 0;
        isLoadRateFailed = builder.loadRateFailed;
        pageLoadSuccessRateErrorCode = builder.builderPageLoadErrorCode;
        webViewLogError = builder.builderWebViewLogError;
        jsErrorMessage = builder.builderJsErrorMessage;
        hasJsError = builder.builderHasJsError;
        extraInfo = builder.builderExtraInfo;
        serviceState = builder.builderServiceState;
        pageState = builder.builderPageState;
        isSnapshotMode = builder.builderSnapshotMode;
        hasFrequentFailure = builder.builderFrequentFailure;
        if (webViewLogError != null && !webViewLogError.isEmpty()) {
            hasWebViewLogError = true;
        }
    }

    /**
     * Snapshot mode has its own interactive stage; the firstRender stage counts only outside
     * snapshot mode.
     */
    private boolean isPageInteractive() {
        if (isSnapshotMode) {
            return "page_snapshot_interactive".equals(pageState);
        }
        return "page_firstRender".equals(pageState);
    }

    public final Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap();

        // Priority runs top down: load-rate failure gives 6000, JS error 4000, WebView log error
        // 4005, extra info present 5001 or 5000, and then the states alone decide. Example: a JS
        // error together with a WebView log error yields 4000.
        int callbackCode;
        if (isLoadRateFailed) {
            callbackCode = 6000;
        } else if (hasJsError) {
            callbackCode = 4000;
        } else if (hasWebViewLogError) {
            callbackCode = 4005;
        } else if (extraInfo != null) {
            // Frequent failure is looked at only when extraInfo is non-null; extraInfo itself is
            // never put into the map.
            if (hasFrequentFailure) {
                callbackCode = 5001;
            } else {
                callbackCode = 5000;
            }
        } else {
            // With no error signal: both states successful gives 9999, only the service 1000, only
            // the page 2000, and neither 3000.
            if (isServiceLaunch() && isPageInteractive()) {
                callbackCode = 9999;
            } else if (isServiceLaunch() || isPageInteractive()) {
                if (isServiceLaunch()) {
                    callbackCode = 1000;
                } else {
                    callbackCode = 2000;
                }
            } else {
                callbackCode = 3000;
            }
        }
        map.put("whiteScreenReasonErrorCode", callbackCode);
        map.put("pageState", pageState);
        map.put("serviceState", serviceState);
        // These detail values are included whatever code was chosen, as 0 or null when they were
        // never set.
        map.put("pageLoadSuccessRateErrorCode", pageLoadSuccessRateErrorCode);
        map.put("webViewLogError", webViewLogError);
        map.put("jsErrorMessage", jsErrorMessage);
        return map;
    }

    private boolean isServiceLaunch() {
        return "service_appLaunch".equals(serviceState);
    }

    public static final class WhiteScreenRecordBuilder {

        private boolean loadRateFailed;
        private int builderPageLoadErrorCode;
        private String builderWebViewLogError;
        private String builderJsErrorMessage;
        private boolean builderHasJsError;
        private Map<String, Object> builderExtraInfo;
        private boolean builderFrequentFailure;
        private String builderServiceState;
        private String builderPageState;
        private boolean builderSnapshotMode;

        /**
         * Passing null clears the flag but keeps any message stored by an earlier call, and toMap
         * still emits that message.
         */
        public final WhiteScreenRecordBuilder setJsError(WhiteScreenReason.JsErrorReason errorInfo) {
            if (errorInfo != null) {
                MSCLogger.log("WhiteScreenReasonRecord", " js error = " + errorInfo.getMessage());
                builderHasJsError = true;
                builderJsErrorMessage = errorInfo.getMessage();
            } else {
                builderHasJsError = false;
            }
            return this;
        }

        /**
         * Null clears the failure flag but keeps an earlier error code, which toMap still writes
         * as pageLoadSuccessRateErrorCode.
         */
        public final WhiteScreenRecordBuilder setLoadRateError(WhiteScreenReason.LoadRateReason errorInfo) {
            if (errorInfo != null) {
                MSCLogger.log("WhiteScreenReasonRecord", " mPageLoadSuccessRateErrorCode = " + errorInfo.getErrorCode());
                loadRateFailed = true;
                builderPageLoadErrorCode = errorInfo.getErrorCode();
            } else {
                loadRateFailed = false;
            }
            return this;
        }

        /**
         * Stores extraInfo as given and recomputes the frequent-failure flag from scratch on each
         * call.
         */
        public final WhiteScreenRecordBuilder setExtraInfoAndFailureTimes(Map<String, Object> extraInfo, List<Long> failureTimes) {
            builderExtraInfo = extraInfo;
            builderFrequentFailure = false;

            if (failureTimes != null && !failureTimes.isEmpty()) {
                int i = 0;
                long currentTimestamp = System.currentTimeMillis();
                // 10 秒内失败两次及以上视为频繁失败
                for (Iterator<Long> iterator = failureTimes.iterator(); iterator.hasNext(); ) {
                    long time = iterator.next();

                    // Short-circuit evaluation makes i count only entries at most 10000 ms old,
                    // and entries later than now also count. Example: ages of 3000, 20000 and 5000
                    // ms give counts of 1, a skip, then 2, so the flag is set.
                    if (currentTimestamp - time <= 10000L && ++i >= 2) {
                        builderFrequentFailure = true;
                        break;
                    }
                }
            }
            return this;
        }

        /**
         * Each call makes a new record from the builder's current fields.
         */
        public final WhiteScreenRecord build() {
            return new WhiteScreenRecord(this);
        }

        public final WhiteScreenRecordBuilder setSnapshotMode(boolean snapshotMode) {
            builderSnapshotMode = snapshotMode;
            return this;
        }

        public final WhiteScreenRecordBuilder setPageState(String pageState) {
            builderPageState = pageState;
            return this;
        }

        public final WhiteScreenRecordBuilder setServiceState(String serviceState) {
            builderServiceState = serviceState;
            return this;
        }

        public final WhiteScreenRecordBuilder setWebViewLogError(String log) {
            builderWebViewLogError = log;
            return this;
        }
    }
}
