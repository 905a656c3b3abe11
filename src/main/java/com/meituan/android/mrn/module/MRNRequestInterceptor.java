package com.meituan.android.mrn.module;

import org.json.JSONObject;

/**
 * The host's hook on the requests of MRN pages: it may change a request before it is sent.
 */
public interface MRNRequestInterceptor {
    /** The request to send instead (or the same one). */
    JSONObject interceptRequest(String bundleName, JSONObject request);
}
