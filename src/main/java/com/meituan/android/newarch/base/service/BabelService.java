package com.meituan.android.newarch.base.service;

import com.meituan.android.newarch.base.service.babel.MrnBabelReportParam;

/**
 * Sends a Babel report through the container's report service ("mrn.babel.report").
 */
public final class BabelService {

    public static final String SERVICE_KEY = "mrn.babel.report";

    private BabelService() {
    }

    public static void report(MrnBabelReportParam param) {
        ServiceCaller.call(SERVICE_KEY, param, null);
    }
}
