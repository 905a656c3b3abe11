package com.meituan.android.mrn.network;

import org.json.JSONObject;

/**
 * Told of the requests JS makes through the MRN request module and of their results.
 */
public interface MRNRequestListener {
    void onRequestStart(JSONObject request);

    void onRequestFinish(JSONObject request, JSONObject response, Throwable error);
}
