/*
 * Builds a params map fluently for the report senders, skipping empty keys and null values.
 */
package com.meituan.android.neohybrid.neo.report;

import android.text.TextUtils;

import java.util.HashMap;

public final class ReportParamsBuilder {

    private HashMap<String, Object> params = new HashMap<>();

    /**
     * A later add with the same key replaces the earlier value.
     */
    public final ReportParamsBuilder addParam(String key, Object obj) {
        if (!TextUtils.isEmpty(key) && obj != null) {
            params.put(key, obj);
        }
        return this;
    }

    /**
     * Returns the live map rather than a copy, as getParams does, so later addParam calls change
     * maps already handed out.
     */
    public final HashMap<String, Object> addParamAndGetMap(String key, Object obj) {
        addParam(key, obj);
        return params;
    }

    public static ReportParamsBuilder create() {
        return new ReportParamsBuilder();
    }

    public static ReportParamsBuilder createWithParam(String key, Object obj) {
        ReportParamsBuilder reportParamsBuilder = new ReportParamsBuilder();
        reportParamsBuilder.addParam(key, obj);
        return reportParamsBuilder;
    }

    public final HashMap<String, Object> getParams() {
        return params;
    }
}
