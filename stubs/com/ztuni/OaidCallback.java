package com.ztuni;

/**
 * Stand-in for the OAID SDK's callback (vendor SDK, not served): told the OAID when it is known.
 */
public interface OaidCallback {
    void onResult(boolean supported, String oaid);
}
