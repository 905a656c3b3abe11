package com.meituan.android.newarch.base.service.babel;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Babel监控参数
 */
public final class MrnBabelReportParam<E extends MrnBabelReportParamExtra> {
    /**
     * Never null once built, because build() puts an empty HashMap in place of a missing map.
     */
    @NonNull
    Map<String, Object> options;

    /**
     * Keeps the builder's map by reference, so later changes to that map also show up here.
     */
    MrnBabelReportParam(Builder<E> builder) {
        String hornKey = builder.hornKey;
        ReactApplicationContext context = builder.context;
        String tag = builder.tag;
        String channel = builder.channel;
        this.options = builder.options;
        E extra = builder.extra;
    }

    @Keep
    public static class Builder<E extends MrnBabelReportParamExtra> {
        private Map<String, Object> options;
        private String hornKey;
        private ReactApplicationContext context;
        private String tag;
        private String channel;
        private E extra;

        public Builder<E> hornKey(@Nullable String hornKey) {
            this.hornKey = hornKey;
            return this;
        }

        public Builder<E> context(@Nullable ReactApplicationContext context) {
            this.context = context;
            return this;
        }

        public Builder<E> tag(@NonNull String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<E> channel(@Nullable String channel) {
            this.channel = channel;
            return this;
        }

        public Builder<E> extra(@Nullable E extra) {
            this.extra = extra;
            return this;
        }

        public Builder<E> options(@NonNull Map<String, Object> options) {
            this.options = options;
            return this;
        }

        /**
         * A missing or null options map becomes an empty HashMap, so every built param has a map
         * to write into.
         */
        public MrnBabelReportParam<E> build() {
            if (this.options == null) {
                this.options = new HashMap<>();
            }
            return new MrnBabelReportParam<E>(this);
        }
    }
}
