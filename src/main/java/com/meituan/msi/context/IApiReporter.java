package com.meituan.msi.context;

import java.util.Map;

/**
 * Receives the metrics of API calls for the container's own reporting.
 */
public interface IApiReporter {
    void report(String key, Map<String, Object> tags, Map<String, Number> values);

    /**
     * Sample rate (0..10000) of an API's metrics, or -1 for the default.
     */
    int getSampleRate(String scope, String api);
}
