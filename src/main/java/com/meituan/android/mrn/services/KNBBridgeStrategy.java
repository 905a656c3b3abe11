package com.meituan.android.mrn.services;

import com.facebook.react.bridge.Callback;

/**
 * How KNB bridge calls from JS are answered.
 */
public class KNBBridgeStrategy {
    /** A JS callback with the id of the KNB call it answers; invoked as (callbackId, jsonResult). */
    public static class CallbackWrapper {
        public final String callbackId;
        public final Callback callback;

        public CallbackWrapper(String callbackId, Callback callback) {
            this.callbackId = callbackId;
            this.callback = callback;
        }
    }
}
