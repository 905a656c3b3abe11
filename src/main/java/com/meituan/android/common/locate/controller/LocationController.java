package com.meituan.android.common.locate.controller;

/**
 * Location request control: where a request's parameters are collected.
 */
public final class LocationController {
    /** Takes the parameters of a location request (for logs and the fusion engine). */
    public interface ParamCollector {
        int getType();

        void put(String key, Object value);
    }

    private LocationController() {
    }
}
