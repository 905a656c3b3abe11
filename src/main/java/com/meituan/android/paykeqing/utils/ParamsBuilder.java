package com.meituan.android.paykeqing.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter maps of config pulls and reports.
 */
public final class ParamsBuilder {

    private ParamsBuilder() {
    }

    public static <T> ParamsBuilderStep<T> create() {
        return new ParamsBuilderStep<>();
    }

    /** Parameters of one cashier session, numbered from 1 in the process. */
    public static ParamsBuilderStep<Object> ofSession(String session) {
        ParamsBuilderStep<Object> step = create();
        return step.put("session", session);
    }

    public static final class ParamsBuilderStep<T> {
        private final HashMap<String, T> params = new HashMap<>();

        public ParamsBuilderStep<T> put(String key, T value) {
            if (key != null) {
                params.put(key, value);
            }
            return this;
        }

        public Map<String, T> build() {
            return params;
        }
    }
}
