package com.meituan.android.common.statistics.entity;

/**
 * Kinds of analytics events, with the short name sent to the server.
 */
public enum EventName {
    CLICK("MC"), MODEL_VIEW("MV"), PAGE_VIEW("PV"), PAGE_DISAPPEAR("PD"), SYSTEM_CHECK("SC"), ORDER("BO");

    public final String code;

    EventName(String code) {
        this.code = code;
    }
}
