/*
 * Holds the settings for one monitoring report. The nested Builder collects them through chained
 * setters, and build() passes the builder to the package-private constructor, which copies every
 * field. The only default is a null options map, which build() replaces with an empty HashMap. The
 * options map is stored by reference, so the caller's map and getOptions() share one instance.
 */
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
     * Not null in any instance made through build(), because a null map is swapped for an empty
     * HashMap before the constructor runs.
     */
    @NonNull
    Map<String, Object> options;

    /**
     * Package-private and reached from Builder.build(), so the null-options default has already
     * been applied here.
     */
    MrnBabelReportParam(Builder<E> builder) {
        this.hornKey = builder.hornKey;
        this.context = builder.context;
        this.tag = builder.tag;
        this.channel = builder.channel;
        this.options = builder.options;
        this.extra = builder.extra;
    }

    final String hornKey;
    final ReactApplicationContext context;
    final String tag;
    final String channel;
    final E extra;

    public String getHornKey() {
        return hornKey;
    }

    public ReactApplicationContext getContext() {
        return context;
    }

    public String getTag() {
        return tag;
    }

    public String getChannel() {
        return channel;
    }

    public E getExtra() {
        return extra;
    }

    @NonNull
    public Map<String, Object> getOptions() {
        return options;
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

        /**
         * The map is kept as given, not copied, so later changes by the caller show up in the
         * built parameter.
         */
        public Builder<E> options(@NonNull Map<String, Object> options) {
            this.options = options;
            return this;
        }

        /**
         * Only options get a default; the other fields stay null if their setters were never
         * called.
         */
        public MrnBabelReportParam<E> build() {
            if (this.options == null) {
                this.options = new HashMap<>();
            }
            return new MrnBabelReportParam<E>(this);
        }
    }
}
