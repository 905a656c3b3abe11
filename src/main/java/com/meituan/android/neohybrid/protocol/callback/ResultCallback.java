package com.meituan.android.neohybrid.protocol.callback;

/**
 * Waits on a container for a result that comes later: a bridge command parks one under a key
 * ("nsf_request_callback_" + path), and the request that gets the response hands it over.
 */
public interface ResultCallback {

    void callback(Object result);
}
