/*
 * Samples timing spans and reports them on a background executor. start returns a RecordingSpan
 * only when tracing is on and a random draw falls under the scope's sample rate; otherwise it
 * returns the shared NO_OP span, which ignores every call. A recording span collects string tags
 * and can be stopped to fix its end time; complete then hands its tags and duration to the
 * monitor. A thread-local slot lets code publish and read the span for the current thread.
 */
package com.sankuai.meituan.logtrace;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

final class Tracer {
    static boolean enabled = false;
    private static final ThreadLocal<Span> current = new ThreadLocal<>();
    public final static Span NO_OP = new Span() {
        @Override
        public final Span tag(String key, String value) {
            return this;
        }

        @Override
        public final void complete() {

        }

        @Override
        public final void stop() {

        }
    };

    public static Span start(String name, String scope) {
        if (enabled) {
            // The rate is read under "sampleRate." plus the scope, so scope "db" reads
            // "sampleRate.db".
            final double sampleRate = ThreadPoolConfig.getInstance(AppContext.getContext()).getDouble("sampleRate." + scope);
            // nextDouble lies in [0, 1), so a rate of 0 never records, 1 or more always does, and
            // 0.25 records about one call in four.
            if (ThreadLocalRandom.current().nextDouble() < sampleRate) {
                return new RecordingSpan(name);
            }
        }
        return NO_OP;
    }

    public static Span current() {
        return current.get();
    }

    public static void setCurrent(Span span) {
        current.set(span);
    }

    interface Span {
        Span tag(String key, String value);

        void complete();

        void stop();
    }

    public final static class RecordingSpan implements Span {
        private final String name;
        private final long startNanos;
        private final ConcurrentHashMap tags;
        /**
         * -1 marks a span that has not been stopped yet.
         */
        private long endNanos = -1;

        RecordingSpan(String name) {
            this.name = name;
            this.startNanos = System.nanoTime();
            this.tags = new ConcurrentHashMap();
        }

        @Override
        public final void complete() {
            if (!enabled) {
                return;
            }

            // An earlier stop time is kept, so stop then complete measures up to the stop, and a
            // second complete reuses the same end time.
            if (endNanos < 0) {
                endNanos = System.nanoTime();
            }
            final long durationNanos = endNanos - startNanos;

            ReflectUtils.getExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    Span s = Tracer.NO_OP;
                    com.dianping.monitor.impl.t monitor = new com.dianping.monitor.impl.t(480, AppContext.getContext(), AppInfo.getMonitorId());
                    monitor.b("tte_appId", "" + AppInfo.getAppId());
                    // Tags are read when the task runs, not when complete is called.
                    for (Map.Entry<String, String> tag : (Set<Map.Entry<String, String>>) tags.entrySet()) {
                        monitor.b(tag.getKey(), tag.getValue());
                    }
                    // The value is truncated to whole microseconds before widening, so 1,500,700
                    // ns gives 1500.0.
                    float duration = TimeUnit.NANOSECONDS.toMicros(durationNanos);
                    monitor.c(name, Arrays.asList(new Float[]{duration}));
                    monitor.e();
                    Context context = AppContext.context;
                }
            });
        }

        @Override
        public final Span tag(String key, String value) {
            tags.put(key, value);
            return this;
        }

        @Override
        public final void stop() {
            this.endNanos = System.nanoTime();
        }
    }

}
