/*
 * Collects self-monitoring statistics about log uploads and periodically logs them through
 * BabelLogger. The first record call decides, once, whether this instance is sampled and whether
 * it runs in the main process. For main-process records that have a category, the upload's log
 * count is added to a sliding window of 5-second buckets. When sampled, the ReportCounters are
 * updated as well and a flush may follow. flushMetrics emits at most once per 60 s window: a
 * summary log whose value is the window total, and a per-category success log. It then resets the
 * counters. Bucket and counter updates in record run under the instance lock.
 */
package com.meituan.android.common.kitefly;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class SelfMetrics {

    /**
     * Count of logs reported within one 5-second slot. bucketIndex is epoch milliseconds / 1000 /
     * 5, so consecutive slots differ by 1.
     */
    static final class TimeBucket {
        final long bucketIndex;
        AtomicInteger count;

        TimeBucket(long bucketIndex, int count) {
            this.bucketIndex = bucketIndex;
            this.count = new AtomicInteger(count);
        }
    }

    /**
     * Drops buckets older than the latest 12 slots (about 60 s) and subtracts their counts from
     * totalCount. Example: at index 100 shiftIndex is 89, so buckets 89 to 100 stay and 88 or
     * lower are removed. Both callers hold the instance lock.
     */
    private void evictOldBuckets(long bucketIndex) {
        long shiftIndex = bucketIndex - 11;
        while (!buckets.isEmpty() &&  buckets.getFirst().bucketIndex < shiftIndex) {
            TimeBucket first = buckets.removeFirst();
            totalCount -= first.count.get();
        }
    }

    /**
     * Every five seconds is a bucket.
     */
    final ConcurrentLinkedDeque<TimeBucket> buckets = new ConcurrentLinkedDeque<>();
    /**
     * Sum of the counts in buckets, kept in step by addCount and evictOldBuckets under the
     * instance lock.
     */
    long totalCount = 0;

    /**
     * A value of -1 means no window is open. The next sampled record sets it to the current time,
     * and flushMetrics sets it back to -1 after emitting.
     */
    private long lastFlushTime = -1;
    // 统计信息收集
    private final ReportCounters counters = new ReportCounters();



    /**
     * Double-checked lazy initialization; instance is volatile, so a thread that skips the lock
     * sees a fully constructed object.
     */
    public static SelfMetrics getInstance() {
        if (instance == null) {
            synchronized (SelfMetrics.class) {
                if (instance == null) {
                    instance = new SelfMetrics();
                }
            }
        }
        return instance;
    }

    private void flushMetrics() {
        // Returns unless more than 60000 ms have passed since lastFlushTime. record sets
        // lastFlushTime just before the first call of a window, so the sampled record that opens a
        // window never flushes.
        if (TimeUtil.currentTimeMillisSNTP() - lastFlushTime <= 60000) {
            return;
        }
        // Starts from the per-channel report totals plus the per-category log counts.
        HashMap<String, Object> map = new HashMap<>(counters.getReportMetrics());
        Map<String, Object> sdkLog = null;
        if (AppContext.getContext() != null) {
            sdkLog = new HashMap<>();
            // Stored SDK counters from the babel-total-sla store are merged only when that store's
            // sdkVersion equals the literal below. Otherwise sdkLog stays empty, though non-null
            // whenever a context exists.
            CIPStorageCenter store = CIPStorageCenter.instance(AppContext.getContext(), "babel-total-sla", 2);
            if (store != null) {
                String storeVersion = store.getString("sdkVersion", "");
                if ("4.17.24".equals(storeVersion)) {
                    String[] keys = {"rtReportCount", "nrtReportCount", "vipReportCount", "rtNetThreadSuccess", "dbInsertErrorCount",
                            "rtLogTooLarge", "nrtLogTooLarge", "insertDBFailedCount"};
                    int index = 0;
                    // Copies all eight keys; a missing key reads as 0.
                    while (index < 8) {
                        sdkLog.put(keys[index], store.getInteger(keys[index], 0));
                        index++;
                    }
                }
            }
        }

        if (sdkLog != null) {
            map.putAll(sdkLog);
        }
        // 获取配置的最大日志存储数
        map.put("maxLogSize", BabelConfig.getInstance().getMaxLogSize());
        long count = 0;
        try {
            // The windowed count is reported only when self metrics are enabled and this is the
            // main process. Any error leaves it at 0.
            if (BabelConfig.getInstance().isSelfMetricsEnabled() && mainProcess) {
                synchronized (this) {
                    long currentBucketIndex = TimeUtil.currentTimeMillisSNTP() / 1000 / 5;
                    evictOldBuckets(currentBucketIndex);
                    count = totalCount;
                }
            }
        } catch (Throwable ignored) {
        }
        // First log: its value is the number of logs counted in roughly the last 60 s, and its
        // extras are the merged map.
        BabelLogger.log(new Log.Builder(null)
                .tag("babel_self_metrics")
                .value(count)
                .optional(map)
                .generalChannelStatus(true)
                .build());
        // Second log: per-category success statistics and global totals, with the overall success
        // percentage as its value.
        map = new HashMap<>(counters.getCategoryMetrics());
        BabelLogger.log(new Log.Builder(null)
                .tag("babel_category_upload_metrics")
                .value(counters.getSuccessRate())
                .optional(map)
                .generalChannelStatus(true)
                .build());
        // Setting -1 and clearing the counters makes the next sampled record open a fresh 60 s
        // window.
        lastFlushTime = -1;
        counters.reset();
    }

    /**
     * Adds count to the current 5-second bucket, or appends a new bucket when the newest one
     * belongs to an older slot, then evicts and updates totalCount. Example: at 1,000,012,345 ms
     * the index is 200,002; a second call in the same slot adds to that bucket instead of
     * appending another.
     */
    private void addCount(int count) {
        long currentBucketIndex = TimeUtil.currentTimeMillisSNTP() / 1000 / 5;
        if (buckets.isEmpty() || buckets.getLast().bucketIndex != currentBucketIndex) {
            buckets.add(new TimeBucket(currentBucketIndex, count));
        } else {
            TimeBucket timeBucket = buckets.getLast();
            timeBucket.count.getAndAdd(count);
        }
        evictOldBuckets(currentBucketIndex);
        totalCount += count;
    }

    /**
     * Makes sampling and process detection run only once, on the first record call. Until then
     * mainProcess and sampled are false, so addDbLruCount and addRtToDbCount do nothing.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private boolean mainProcess;
    private boolean sampled = false;
    private static volatile SelfMetrics instance;

    SelfMetrics() {
    }

    final void record(SelfMetrics.ReportRecord record) {
        try {
            if (initialized.compareAndSet(false,  true)) {
                int samplingValue = BabelConfig.getInstance().getSelfMetricsSampleRate();
                // The sample rate is per 10000: 10000 or more always samples, 2500 gives a 25%
                // chance, and 0 or less never samples. The choice stays fixed for this instance.
                sampled = samplingValue >= 10000 ||
                        (samplingValue > 0 && new Random().nextInt(10000) < samplingValue);
                // Without a context mainProcess stays false, and every later record returns early.
                mainProcess = AppContext.getContext() != null ?
                        ProcessUtils.isMainProcess(AppContext.getContext()) : false;
            }
        } catch (Throwable ignored) {
            // If initialization throws, this record is skipped. initialized is already true, so
            // initialization is not retried.
            return;
        }
        try {
            if (!mainProcess) {
                return;
            }
            if (TextUtils.isEmpty(record.category)) {
                return;
            }
            synchronized (this) {
                // Detailed counters are kept only when sampled, but the windowed count below is
                // kept for every main-process record that has a category.
                if (sampled) {
                    counters.recordReport(record.realtime, record.requestLength, record.count, record.category, record.httpCode);
                    counters.vipUploadCount.addAndGet(record.vipUpload ? 1 : 0);
                    ReportCounters.recordSuccess(counters, record.category, record.httpCode);
                }
                addCount(record.count);
                if (sampled) {
                    // The first sampled record after a reset opens the 60 s window; flushMetrics
                    // emits only after it has elapsed.
                    if (lastFlushTime == -1) {
                        lastFlushTime = TimeUtil.currentTimeMillisSNTP();
                    }
                    flushMetrics();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Counts are dropped when self metrics are disabled, outside the main process, before the
     * first record call, or when this instance is not sampled. The update uses only the atomic
     * counter, not the instance lock.
     */
    public final void addDbLruCount(int count) {
        if (!BabelConfig.getInstance().isSelfMetricsEnabled() || !mainProcess) {
            return;
        }
        if (sampled) {
            counters.dbLruCount.addAndGet(count);
        }
    }

    /**
     * Same gating as addDbLruCount, applied to the realtime-to-database count.
     */
    public final void addRtToDbCount(int count) {
        if (!BabelConfig.getInstance().isSelfMetricsEnabled() || !mainProcess) {
            return;
        }
        if (sampled) {
            counters.rtToDbCount.addAndGet(count);
        }
    }

    /**
     * One upload's outcome as passed to record. vipUpload is not set by the constructor, so it
     * defaults to false.
     */
    static final class ReportRecord {
        public int httpCode;
        public long requestLength;
        public boolean realtime;
        public int count;
        public String category;
        public boolean vipUpload;

        public ReportRecord(int httpCode, long requestLength, boolean realtime, int count,
                            String category) {
            this.httpCode = httpCode;
            this.requestLength = requestLength;
            this.realtime = realtime;
            this.count = count;
            this.category = category;
        }
    }

    /**
     * Accumulators for one flush window, split into realtime (rt) and non-realtime (nrt) channels;
     * reset clears them after each flush.
     */
    final static class ReportCounters {
        private final AtomicInteger rtReportCount = new AtomicInteger(0);
        private final AtomicInteger nrtReportCount = new AtomicInteger(0);
        private final AtomicLong rtRequestLength = new AtomicLong(0);
        private final AtomicLong nrtRequestLength = new AtomicLong(0);
        private final AtomicInteger rtSuccessCount = new AtomicInteger(0);
        private final AtomicInteger nrtSuccessCount = new AtomicInteger(0);
        private final ConcurrentHashMap<String, Integer> rtCategoryCounts = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<String, Integer> nrtCategoryCounts = new ConcurrentHashMap<>();
        // 记录每个category的成功和失败次数: [success_count, failure_count]
        private final ConcurrentHashMap<String, Pair<Integer, Integer>> categorySuccess = new ConcurrentHashMap<>();
        AtomicInteger dbLruCount = new AtomicInteger(0);
        AtomicInteger rtToDbCount = new AtomicInteger(0);
        AtomicInteger vipUploadCount = new AtomicInteger(0);

        /**
         * Counts one upload on its channel and treats any 2xx status as success. Category log
         * counts are keyed with a channel suffix: for example, category crash with realtime true
         * and count 5 adds 5 under crash_rt.
         */
        public final void recordReport(boolean realtime,
                                       long requestLength,
                                       int count,
                                       String category, int statusCode) {
            if (realtime) {
                rtReportCount.incrementAndGet();
                rtRequestLength.addAndGet(requestLength);
                if (isSuccessCode(statusCode)) {
                    rtSuccessCount.incrementAndGet();
                }
            } else {
                nrtReportCount.incrementAndGet();
                nrtRequestLength.addAndGet(requestLength);
                if (isSuccessCode(statusCode)) {
                    nrtSuccessCount.incrementAndGet();
                }
            }
            if (!TextUtils.isEmpty(category)) {
                ConcurrentHashMap<String, Integer> counts = realtime ? rtCategoryCounts : nrtCategoryCounts;
                String key = category + (realtime ? "_rt" : "_nrt");
                // The get-then-put is a read-modify-write, so it runs under the map's lock; every
                // writer in this class takes that lock, so concurrent increments are not lost.
                synchronized (counts) {
                    Integer current = counts.get(key);
                    if (current == null) {
                        counts.put(key, count);
                    } else {
                        counts.put(key, current + count);
                    }
                }
            }
        }

        /**
         * Pair is immutable, so each update builds a new pair, and the map lock keeps the read and
         * the replace together. Example: (3, 1) followed by a 500 becomes (3, 2).
         */
        static void recordSuccess(ReportCounters counters, String category, int code) {
            Objects.requireNonNull(counters);
            if (!TextUtils.isEmpty(category)) {
                boolean success = counters.isSuccessCode(code);
                synchronized (counters.categorySuccess) {
                    Pair<Integer, Integer> current = counters.categorySuccess.get(category);
                    int successCount = current == null ? 0 : current.first;
                    int failureCount = current == null ? 0 : current.second;
                    if (success) {
                        successCount++;
                    } else {
                        failureCount++;
                    }
                    Pair<Integer, Integer> updated = Pair.create(successCount, failureCount);
                    counters.categorySuccess.put(category, updated);
                }
            }
        }
        /**
         * Iterates a snapshot copy of categorySuccess and skips categories with no attempts. For
         * each remaining category it emits the rate, success count and failure count; 3 successes
         * and 1 failure give 75.0. It then adds the global counters and both channels' current
         * report intervals.
         */
        public final Map<String, Object> getCategoryMetrics() {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Pair<Integer, Integer>> entry : new HashMap<>(categorySuccess).entrySet()) {
                String category = entry.getKey();
                if (TextUtils.isEmpty(category)) {
                    continue;
                }
                Pair<Integer, Integer> pair = entry.getValue();
                if (pair == null) {
                    continue;
                }
                int successCount = pair.first;
                int failureCount = pair.second;
                int total = successCount + failureCount;
                if (total <= 0) {
                    continue;
                }
                double successRate = ((double) successCount) / total * 100.0;
                map.put(category + "_success_rate", successRate);
                map.put(category + "_success_count", successCount);
                map.put(category + "_failure_count", failureCount);
            }
            map.put("db_lru_count", dbLruCount.get());
            map.put("rt_to_db_count", rtToDbCount.get());
            map.put("vip_upload_count", vipUploadCount.get());
            map.put("rt_upload_count", rtReportCount.get());
            map.put("nrt_upload_count", nrtReportCount.get());
            map.put("rt_success_count", rtSuccessCount.get());
            map.put("nrt_success_count", nrtSuccessCount.get());
            map.put("rt_upload_interval", RtConsumer.reportIntervalMs);
            map.put("nrt_upload_interval", NrtConsumer.reportIntervalMs);
            return map;
        }

        /**
         * Overall share of 2xx responses across both channels, as a percentage. Returns 0.0 when
         * nothing was reported, which avoids dividing by zero.
         */
        public final double getSuccessRate() {
            int totalCount = rtReportCount.get() + nrtReportCount.get();
            if (totalCount > 0) {
                return ((double) rtSuccessCount.get() + nrtSuccessCount.get()) / totalCount * 100.0;
            }
            return 0.0;
        }

        /**
         * Category counts are merged in as top-level keys; their _rt and _nrt suffixes keep the
         * two channels apart.
         */
        public final Map<String, Object> getReportMetrics() {
            HashMap<String, Object> metrics = new HashMap<>();
            metrics.put("report_rt_count", rtReportCount.get());
            metrics.put("report_nrt_count", nrtReportCount.get());
            metrics.put("report_rt_request_length", rtRequestLength.get());
            metrics.put("report_nrt_request_length", nrtRequestLength.get());
            metrics.put("report_rt_success_count", rtSuccessCount.get());
            metrics.put("report_nrt_success_count", nrtSuccessCount.get());
            metrics.putAll(rtCategoryCounts);
            metrics.putAll(nrtCategoryCounts);
            return metrics;
        }

        /**
         * Clears every counter, including the three that SelfMetrics updates directly, so each
         * flush reports only its own window.
         */
        public final void reset() {
            rtReportCount.set(0);
            nrtReportCount.set(0);
            rtRequestLength.set(0);
            nrtRequestLength.set(0);
            rtSuccessCount.set(0);
            nrtSuccessCount.set(0);
            rtCategoryCounts.clear();
            nrtCategoryCounts.clear();
            categorySuccess.clear();
            dbLruCount.set(0);
            rtToDbCount.set(0);
            vipUploadCount.set(0);
        }

        /**
         * Only 2xx counts as success; redirects and 413 count as failures.
         */
        private boolean isSuccessCode(int code) {
            return code >= 200 && code < 300;
        }
    }

}
