/*
 * Keeps a bounded, time-ordered cache of finished network request reports so that colored
 * intervals (tagged time spans) can be matched with the requests that overlap them, and reports
 * each request when it leaves the cache. addRequest stores entries bucketed by end time, evicting
 * by age and by capacity; evicted entries are either logged directly or, if an image trace is
 * bound to them, handed to a ResourceReportRunnable on a single-thread executor. submitInterval
 * queues reportInterval on that executor, which builds a ColorInterval, annotates cached requests
 * that overlap it and keeps it in intervals until reportEvictedIntervals logs it once it has aged
 * out. A remote Horn config is parsed into a shared volatile Config, and extendLimits and
 * restoreReducedLimits use a reference count to switch between reduced and extended limits. Cache
 * state is mostly changed under the instance monitor.
 */
package com.meituan.metrics.traffic.report;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.monitor.ResourceReportRunnable;
import com.meituan.metrics.AbsNetReportProvider;
import com.squareup.picasso.RequestTrace;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.common.net.request.NetControllerCenterService;
import com.sankuai.meituan.common.net.request.NetRequestStatistics;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class NetReportCache {
    /**
     * Replaced as a whole by the Horn callback on each successful parse, so readers see one
     * consistent snapshot through the volatile reference; the failure branch instead flips enable
     * on the current object in place.
     */
    volatile static Config config = new Config();

    /**
     * Counts extendLimits calls not yet matched by restoreReducedLimits; only the 0→1 and 1→0
     * transitions change the limits.
     */
    private final AtomicInteger refCount = new AtomicInteger();

    /**
     * Buckets requests by their request_end_time, so several requests ending in the same
     * millisecond share one list; eviction and range queries rely on the ascending key order.
     */
    TreeMap<Long /* request_end_time */, List<AbsNetReportProvider.ReportEntry>> requestsByTime = new TreeMap<>();
    /**
     * Traces kept after finishing are appended from listener callbacks, which can run on other
     * threads, hence the synchronized wrapper.
     */
    List<RequestTrace> pendingImages = Collections.synchronizedList(new ArrayList<>());
    final TreeMap<Long, List<CoreImageReport>> intervalsByTime = new TreeMap<>();
    /**
     * Request entry to its image trace, filled by bindImage; evictRequest removes the pair, so
     * each binding is reported at most once.
     */
    ConcurrentHashMap imageByRequest = new ConcurrentHashMap<AbsNetReportProvider.ReportEntry, RequestTrace>();
    /**
     * ColorInterval objects added by reportInterval and removed by reportEvictedIntervals, both
     * while the cache monitor is held.
     */
    ArrayList intervals = new ArrayList<ColorInterval>();

    /**
     * These initializers run before the constructor registers the Horn callback, so the first
     * limits come from whatever Config is current at that moment; later config updates reach them
     * only through extendLimits or restoreReducedLimits.
     */
    private volatile int capacity = config.reducedCapacity;
    private volatile long expireDurationMillis = config.reducedExpireDurationMillis;
    /**
     * Total number of entries across all buckets of requestsByTime; addRequest compares it with
     * capacity.
     */
    private volatile int size = 0;
    /**
     * End-time key of the most recently evicted bucket and why it was evicted; a new ColorInterval
     * that begins at or before this time copies both, marking that some of its requests may
     * already be gone.
     */
    private long lastEvictedTime = 0;
    private String lastEvictedReason = "";

    /**
     * One worker thread, so interval reports, image tasks and resource reports run one after
     * another in submission order.
     */
    private final ScheduledExecutorService executor =
            Jarvis.newSingleThreadScheduledExecutor("NetColorCache");

    private static final Random RANDOM = new Random();
    public static final int NONE = 0;

    /**
     * A single shared listener instance, registered whenever a config enables the image path.
     */
    private static final RequestTrace.Listener coreImageListener = new ImageListener();

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first touched, and class
     * initialization makes that creation happen once.
     */
    static final class InstanceHolder {
        static final NetReportCache INSTANCE = new NetReportCache();
    }

    NetReportCache() {
        // On a non-empty result, Gson builds a new Config through its no-argument constructor, so
        // keys missing from the JSON keep their field defaults; a parse failure is swallowed and
        // leaves the previous config in place.
        HornCallback hornCallback = (isSuccess, result) -> {
            if (isSuccess && !TextUtils.isEmpty(result)) {
                try {
                    config = new Gson().fromJson(result, Config.class);
                    // Tracing is switched on after any successful parse, while listener activity
                    // follows enableNeoCoreImage.
                    RequestTrace.enabled = true;
                    boolean enable = config.enableNeoCoreImage;
                    RequestTrace.setListenersActive(enable);
                    if (enable) {
                        RequestTrace.addListener(coreImageListener);
                    }
                } catch (Throwable ignored) {
                }
            } else {
                // An empty or failed fetch disables the cache and all image tracing.
                config.enable = false;
                RequestTrace.enabled = false;
                RequestTrace.setListenersActive(false);
            }
        };
        // The cached value is applied first, and the same callback is then registered for later
        // changes.
        Horn.accessCache("netlib_color_report_cache_config", hornCallback);
        Horn.register("netlib_color_report_cache_config", hornCallback);
    }

    /**
     * Logs one request on channel p14 with tag net_group_colored, if sampling allows; params go in
     * as optional fields and each detail key is prefixed, e.g. dns becomes colored_dns, except
     * business_elapsed_time, which keeps its name.
     */
    private static void reportColored(AbsNetReportProvider.ReportEntry entry) {
        if (!needsColorReport(entry.params)) {
            return;
        }
        Log.Builder builder = new Log.Builder("");
        builder.reportChannel("p14").tag("net_group_colored").lv4LocalStatus(true);
        if (entry.params != null) {
            builder.optional(entry.params);
        }
        JSONObject details = new JSONObject();
        if (entry.details != null) {
            Iterator<String> it = entry.details.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    if ("business_elapsed_time".equals(key)) {
                        details.put(key, entry.details.get(key));
                    } else {
                        details.put("colored_" + key, entry.details.get(key));
                    }
                } catch (Throwable ignored) {
                }
            }
            builder.details(details.toString());
        }
        BabelLogger.log(builder.build());
    }

    /**
     * A request that already carries color_interval joined some interval and is always reported;
     * otherwise a String color_tag decides through sampling, and a missing or non-String tag means
     * no report.
     */
    private static boolean needsColorReport(Map<String, Object> params) {
        boolean needReport = params.containsKey("color_interval");
        if (!needReport) {
            Object tag = params.get("color_tag");
            if (tag instanceof String) {
                needReport = !isSampledOut((String) tag);
            }
        }
        return needReport;
    }

    /**
     * A per-tag rate overrides colorSampleRate; with rate 0.1, a uniform draw in [0, 1) above 0.1
     * drops the tag, so roughly nine in ten are sampled out, and a rate of 1.0 keeps every one.
     */
    private static boolean isSampledOut(String tag) {
        Double sampleRate = config.specifiedSampleRate.get(tag);
        if (sampleRate == null) {
            sampleRate = config.colorSampleRate;
        }
        return ThreadLocalRandom.current().nextDouble() > sampleRate;
    }

    /**
     * Removes every bucket whose end time is at or before now minus the expiry, e.g. now 10000
     * with a 1500 ms expiry drops keys ≤ 8500, and reports each removed entry.
     */
    private synchronized void evictExpired(long now) {
        now -= expireDurationMillis;
        // The keys are copied first because removing from the map while iterating its headMap view
        // would fail.
        ArrayList<Long> keys = new ArrayList<>(requestsByTime.headMap(now, true).keySet());
        if (keys.isEmpty()) {
            return;
        }
        for (Long key : keys) {
            List<AbsNetReportProvider.ReportEntry> list = requestsByTime.remove(key);
            if (list == null) {
                continue;
            }
            size -= list.size();
            for (AbsNetReportProvider.ReportEntry entry : list) {
                evictRequest(entry);
            }
            // Keys ascend, so this ends up as the newest removed key.
            lastEvictedTime = key;
        }
        // Set only when at least one bucket was removed, because of the early return above.
        lastEvictedReason = "expired";
    }

    /**
     * Logs each interval once it ended at least expireDurationMillis before now, then decides
     * whether to drop it from the list.
     */
    private void reportEvictedIntervals(long now) {
        // How many intervals exceed intervalCacheCapacity, e.g. 23 intervals with capacity 20
        // allows up to 3 removals; zero or negative allows none.
        int maxReportNum = intervals.size() - config.intervalCacheCapacity;
        Iterator iter = intervals.iterator();
        while (iter.hasNext()) {
            ColorInterval interval = (ColorInterval) iter.next();
            // Still fresh, e.g. now 5000, end 4000, expiry 1500 gives 1000 < 1500, so the interval
            // stays and is not logged.
            if (now - interval.end < expireDurationMillis) {
                continue;
            }
            // The reported flag prevents duplicate logs for intervals kept in the list after
            // reporting.
            if (!interval.reported) {
                interval.reported = true;
                HashMap<String, Object> params = new HashMap<>();
                params.put("colorTag", interval.colorTag);
                params.put("begin", interval.begin);
                params.put("end", interval.end);
                params.put("requestCount", interval.requestCount);
                if (config.netInfoFfpPageEnable) {
                    long requestSizeTotal = 0L;
                    long responseSizeTotal = 0L;
                    // Each value is a map built by ColorInterval.addRequest that always holds both
                    // size keys, so the unboxing below has a value to work with.
                    for (Object value : interval.requestInfo.values()) {
                        Map<String, Long> info = (Map<String, Long>) value;
                        requestSizeTotal += info.get("net_request_size");
                        responseSizeTotal += info.get("net_response_size");
                    }
                    params.put("requestInfo", interval.requestInfo);
                    params.put("requestSizeTotal", requestSizeTotal);
                    params.put("responseSizeTotal", responseSizeTotal);
                }
                if (interval.lastEvictedTime != 0 && interval.lastEvictedReason != null) {
                    params.put("lastEvictedTime", interval.lastEvictedTime);
                    params.put("lastEvictedReason", interval.lastEvictedReason);
                }
                if (interval.extra != null) {
                    params.putAll(interval.extra);
                }
                // The logged value is the interval duration, end minus begin.
                BabelLogger.logGeneral(new Log.Builder("")
                        .tag("net.color.interval")
                        .optional(params)
                        .value(interval.end - interval.begin)
                        .generalChannelStatus(true)
                        .build());
            }
            // Without the image path, every aged-out interval is dropped; with it, aged-out
            // intervals are kept for image matching and dropped only while the list is over
            // capacity, in list order.
            if (!config.enableNeoCoreImage) {
                iter.remove();
            } else if (maxReportNum > 0) {
                iter.remove();
                --maxReportNum;
            }
        }
    }

    /**
     * Drops the whole earliest bucket, which may hold several entries, so one call can lower size
     * by more than one.
     */
    private synchronized void evictOldest() {
        Map.Entry<Long, List<AbsNetReportProvider.ReportEntry>> entry = requestsByTime.firstEntry();
        if (entry == null) {
            return;
        }
        List<AbsNetReportProvider.ReportEntry> list = requestsByTime.remove(entry.getKey());
        if (list == null) {
            return;
        }
        size -= list.size();
        for (AbsNetReportProvider.ReportEntry target : list) {
            evictRequest(target);
        }
        lastEvictedTime = entry.getKey();
        lastEvictedReason = "oldest";
    }

    /**
     * An entry with a bound image trace is reported together with it once the trace is ready, on
     * the executor; otherwise it goes straight to reportColored.
     */
    private void evictRequest(AbsNetReportProvider.ReportEntry entry) {
        RequestTrace trace = (RequestTrace) imageByRequest.remove(entry);
        if (trace != null) {
            trace.runWhenReady(() -> {
                executor.submit(new ResourceReportRunnable(entry, trace, 1));
            });
        } else {
            reportColored(entry);
        }
    }

    /**
     * Returns copies of cached requests whose end time lies in [begin, end], both ends included,
     * that have a Long start time and a String color tag not in the blacklist; when disabled, it
     * returns an empty list.
     */
    final synchronized List<AbsNetReportProvider.ReportEntry> getRequestsInRange(long begin, long end) {
        if (!config.enable) {
            return Collections.emptyList();
        }
        ArrayList<AbsNetReportProvider.ReportEntry> result = new ArrayList<>();
        // headMap limits keys to ≤ end; the begin bound is checked per entry below.
        for (Map.Entry<Long, List<AbsNetReportProvider.ReportEntry>> entry : requestsByTime.headMap(end, true).entrySet()) {
            for (AbsNetReportProvider.ReportEntry request : entry.getValue()) {
                if (request.params.get("request_start_time") instanceof Long &&
                        begin <= entry.getKey()) {
                    Object colorTag = request.params.get("color_tag");
                    if (colorTag instanceof String &&
                            (config.ffpFilterColorTagBlacklist == null || !config.ffpFilterColorTagBlacklist.contains(colorTag))) {
                        Object extra = request.params.get("extra");
                        // Written into the cached entry's own extra map, so it also appears in
                        // later reports; the id is host and path concatenated, e.g. "a.com" and
                        // "/x" give "a.com/x", and a missing part appears as "null".
                        if (extra instanceof Map && !((Map) extra).containsKey("biz_request_id")) {
                            ((Map) extra).put("biz_request_id", "" + request.params.get("host") + request.params.get("path"));
                        }
                        try {
                            JSONObject details = new JSONObject();
                            Iterator<String> httMit = request.details.keys();
                            while (httMit.hasNext()) {
                                String key = httMit.next();
                                details.put(key, request.details.get(key));
                            }
                            // Params are wrapped in a read-only view over the same map, while
                            // details are copied into a new JSONObject; an entry whose copy throws
                            // is skipped.
                            result.add(new AbsNetReportProvider.ReportEntry(
                                    Collections.unmodifiableMap(request.params), details));
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only the call that brings the count back to zero restores the reduced limits; a smaller
     * capacity takes effect on the next addRequest, which evicts oldest buckets until size fits.
     */
    final void restoreReducedLimits() {
        if (refCount.decrementAndGet() != 0) {
            return;
        }
        int cap = config.reducedCapacity;
        long timeout = config.reducedExpireDurationMillis;
        synchronized (this) {
            // While disabled, the limits are left as they are.
            if (!config.enable) {
                return;
            }
            capacity = cap;
            expireDurationMillis = timeout;
        }
    }

    /**
     * One colored time span [begin, end] with its tag, extra fields and counts of the requests
     * that overlapped it.
     */
    static final class ColorInterval {
        String colorTag;
        long begin;
        long end;

        int requestCount = 0;
        String ffpPage;
        int ffpSampleType;
        String ffpType;

        /**
         * Per-host statistics: key is the host, or host plus path for whitelisted paths, mapped to
         * count, summed request size and summed response size.
         */
        HashMap requestInfo = new HashMap<String, Long>();

        Map<String, Object> extra;
        long lastEvictedTime = 0;
        String lastEvictedReason = null;
        boolean reported = false;

        /**
         * ffpPage and ffpSampleType are read from extra only when enableLag is on; otherwise
         * ffpPage stays null, and the empty-page check in addRequest and applyToImage then always
         * passes.
         */
        ColorInterval(String tag, long begin, long end, Map<String, Object> extra, long lastEvictedTime, String lastEvictedReason, String ffpType) {
            this.colorTag = tag;
            this.begin = begin;
            this.end = end;
            if (config.enableLag) {
                Object ffpPage = extra.get("ffp_page");
                if (ffpPage instanceof String) {
                    this.ffpPage = (String) ffpPage;
                }
                Object ffpSampleType = extra.get("ffpSampleType");
                if (ffpSampleType instanceof Integer) {
                    this.ffpSampleType = (Integer) ffpSampleType;
                }
            }
            this.extra = extra;
            // Eviction information is kept only if the last eviction happened at or after this
            // interval began, i.e. when requests from it may have been evicted.
            if (begin <= lastEvictedTime) {
                this.lastEvictedTime = lastEvictedTime;
                this.lastEvictedReason = lastEvictedReason;
            }
            this.ffpType = ffpType;
        }

        /**
         * With the image path on, only intervals whose ffpType is "success" count requests; the
         * null-safe equals also rejects a null type.
         */
        final void addRequest(AbsNetReportProvider.ReportEntry request) {
            if (config.enableNeoCoreImage && !"success".equals(ffpType)) {
                return;
            }
            requestCount++;

            if (isNetInfoFfpPageEnabled()) {
                Object host = request.params.get("host");
                if (host != null) {
                    String key;
                    Object path = request.params.get("path");
                    // Whitelisted paths get their own key, e.g. host "api.a.com" with path "/feed"
                    // becomes "api.a.com/feed"; other paths fold into the host.
                    if (path != null && config.ffpHostForPathWhiteList != null && config.ffpHostForPathWhiteList.contains(path.toString())) {
                        key = host.toString() + path.toString();
                    } else {
                        key = host.toString();
                    }

                    long request_size = request.details.optLong("net_request_size", 0);
                    long response_size = request.details.optLong("net_response_size", 0);
                    // Requests missing either size are still counted in requestCount but left out
                    // of the size statistics.
                    if (request_size > 0 && response_size > 0) {
                        Map<String, Long> map = (Map<String, Long>) requestInfo.get(key);
                        if (map == null) {
                            map = new HashMap<>();
                            map.put("count", 1L);
                            map.put("net_request_size", request_size);
                            map.put("net_response_size", response_size);
                            requestInfo.put(key, map);
                        } else {
                            long count = map.get("count");
                            long sumOfRequest = map.get("net_request_size");
                            long sumOfResponse = map.get("net_response_size");
                            map.put("count", ++count);
                            map.put("net_request_size", sumOfRequest + request_size);
                            map.put("net_response_size", sumOfResponse + response_size);
                        }
                    }
                }
            }

            // Requests are annotated only for sample types 1 or 3, or when no page is known.
            if (ffpSampleType == 1 || ffpSampleType == 3 ||
                    TextUtils.isEmpty(ffpPage)) {

                // The first interval to claim a request sets color_interval, its extra and
                // business_elapsed_time; later intervals only add their durations below, e.g. A
                // over 0–300 then B over 100–500 give color_interval A and color_intervals {A:
                // 300, B: 400}.
                if (!request.params.containsKey("color_interval")) {
                    request.params.put("color_interval", colorTag);
                    if (extra != null) {
                        request.params.putAll(extra);
                    }
                    try {
                        request.details.put("business_elapsed_time", end - begin);
                    } catch (Throwable ignored) {
                    }
                }

                Object colorIntervals = request.params.get("color_intervals");
                if (colorIntervals instanceof Map) {
                    try {
                        ((Map) colorIntervals).put(colorTag, end - begin);
                    } catch (Throwable ignored) {
                    }
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(colorTag, end - begin);
                    request.params.put("color_intervals", map);
                }
            }
        }

        /**
         * Mirrors addRequest's annotation for an image report, and also records how the image
         * overlaps the interval and the interval's ffpType.
         */
        final void applyToImage(CoreImageReport image) {
            if (ffpSampleType == 1 || ffpSampleType == 3 ||
                    TextUtils.isEmpty(ffpPage)) {
                image.updateCrossType(begin, end);
                image.tags.put("ffpType", ffpType);

                if (!image.tags.containsKey("color_interval")) {
                    image.tags.put("color_interval", colorTag);
                    if (extra != null) {
                        image.tags.putAll(extra);
                    }
                    image.businessElapsedTime = end - begin;
                }

                Object colorIntervals = image.tags.get("color_intervals");
                if (colorIntervals instanceof Map) {
                    try {
                        ((Map) colorIntervals).put(colorTag, end - begin);
                    } catch (Throwable ignored) {
                    }
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(colorTag, end - begin);
                    image.tags.put("color_intervals", map);
                }
            }
        }
    }

    /**
     * Collects tags for one image trace and logs it under net_group_core, merged with the params
     * of the request bound to that trace.
     */
    final static class CoreImageReport {
        /**
         * Trace to request entry, filled by bindImage only while the image path is on and emptied
         * entry by entry in reportCoreImage.
         */
        static ConcurrentHashMap imageRequests = new ConcurrentHashMap<RequestTrace, AbsNetReportProvider.ReportEntry>();
        HashMap tags;
        RequestTrace image;
        long begin;
        long end;
        long businessElapsedTime;
        int crossType = 0;

        CoreImageReport(RequestTrace trace) {
            image = trace;
            begin = trace.startRequestTime;
            tags = new HashMap<>();
        }

        // 4: image spans the interval, 3: image lies inside it, 2: image begins inside it, 1: image ends inside it
        final void updateCrossType(long intervalBegin, long intervalEnd) {
            // The checks run in order, so boundary cases can match none of them, e.g. interval
            // 100–200 and image 50–200 leaves crossType at its previous value, 0 at first.
            if (begin < intervalBegin && end > intervalEnd) {
                crossType = 4;
            } else if (begin >= intervalBegin && end <= intervalEnd) {
                crossType = 3;
            } else if (begin > intervalBegin && begin < intervalEnd) {
                crossType = 2;
            } else if (end > intervalBegin && end < intervalEnd) {
                crossType = 1;
            }
        }

        /**
         * Merges the trace's tags (error tags when errCode is non-zero), cross type and color tag,
         * then reports only if needsColorReport allows it.
         */
        final void reportCoreImage() {
            Log.Builder builder = new Log.Builder("");
            builder
                    .reportChannel("p14")
                    .tag("net_group_core")
                    .lv4LocalStatus(true);

            Map<String, Object> payload = new HashMap<>();
            Map<String, Object> imageExtra = new HashMap<>();
            tags.putAll(image.errCode != NetReportCache.NONE ? image.getErrorTags() : image.getTags());
            tags.put("interval_cross_type", crossType);
            tags.put("color_tag", image.colorTag);
            imageExtra.put("tags", tags);
            // The binding is removed before the sampling check, so it is cleared even when nothing
            // is logged.
            AbsNetReportProvider.ReportEntry request = (AbsNetReportProvider.ReportEntry) imageRequests.remove(image);
            if (!needsColorReport(tags)) {
                return;
            }
            Map<String, Object> details = image.getDetails();
            details.put("business_elapsed_time", businessElapsedTime);
            imageExtra.put("details", details);
            payload.put("image_extra", imageExtra);
            if (request != null) {
                if (request.params != null) {
                    for (Map.Entry<String, Object> entry : request.params.entrySet()) {
                        // The request's own image_extra, if any, is skipped so it cannot overwrite
                        // the one built here.
                        if ("image_extra".equals(entry.getKey())) continue;
                        payload.put(entry.getKey(), entry.getValue());
                    }
                }
                if (request.details != null) {
                    builder.details(request.details.toString());
                }
            }
            builder.optional(payload);
            BabelLogger.log(builder.build());
        }
    }

    /**
     * Links a request with its image trace for eviction reporting, and also for core-image
     * reporting when that path is on.
     */
    final void bindImage(RequestTrace trace, AbsNetReportProvider.ReportEntry entry) {
        imageByRequest.put(entry, trace);
        if (config.enableNeoCoreImage) {
            CoreImageReport.imageRequests.put(trace, entry);
        }
    }

    /**
     * Rejects disabled states and entries without params or details, expires old buckets, drops
     * entries that have already expired, makes room, attaches the entry to overlapping intervals
     * and stores it under its end time.
     */
    final synchronized void addRequest(AbsNetReportProvider.ReportEntry entry, long now) {
        if (!config.enable ||
                entry.params == null ||
                entry.details == null) {
            return;
        }
        // Runs before validation, so even rejected entries trigger expiry of old buckets.
        evictExpired(now);
        Object time = entry.params.get("request_end_time");
        if (!(time instanceof Long)) {
            return;
        }
        long end = (long) time;
        Object start = entry.params.get("request_start_time");
        if (!(start instanceof Long)) {
            return;
        }
        // Already too old to keep, e.g. now 10000, end 8000, expiry 1500 gives 2000 ≥ 1500, so the
        // entry is dropped without being reported.
        if (now - end >= expireDurationMillis) {
            return;
        }
        // Network-status info is attached once; an entry that already has dolphin keeps it.
        if (entry.params != null && !entry.params.containsKey("dolphin")) {
            Map<String, Object> dolphin = NetLogReporter.getDolphinInfo();
            if (dolphin != null && !dolphin.isEmpty()) {
                if (dolphin.containsKey("netStatus")) {
                    entry.params.put("netStatus", dolphin.get("netStatus"));
                }
                entry.params.put("dolphin", dolphin);
            }
        }

        // Each pass removes the whole oldest bucket until there is room for one more entry.
        while (size >= capacity) {
            evictOldest();
        }
        reportEvictedIntervals(now);
        for (Object i : intervals) {
            ColorInterval interval = (ColorInterval) i;
            // Overlap test inclusive at both ends: interval 100–200 and request 200–300 overlap.
            if (interval.begin <= end && (long) start <= interval.end) {
                interval.addRequest(entry);
            }
        }
        List<AbsNetReportProvider.ReportEntry> list = requestsByTime.get(end);
        if (list == null) {
            list = new ArrayList<>();
            requestsByTime.put(end, list);
        }
        list.add(entry);
        ++size;
    }

    /**
     * Only queues the work, so callers do not block; whether the cache is enabled is checked at
     * submission time, not when the task runs.
     */
    final synchronized void submitInterval(final String tag, final long begin, final long end, Map<String, Object> extra, String ffpType) {
        if (!config.enable) {
            return;
        }
        executor.submit(() -> reportInterval(this, tag, begin, end, extra, ffpType));
    }

    /**
     * Runs on the executor under the cache monitor, so it never interleaves with addRequest or
     * eviction.
     */
    public static void reportInterval(NetReportCache cache, String tag, long begin, long end, Map extra, String ffpType) {
        synchronized (cache) {
            // Expiry is measured against this interval's end rather than the current clock.
            cache.reportEvictedIntervals(end);
            // A sampled-out tag creates no interval at all, so its requests are not annotated.
            if (isSampledOut(tag)) {
                return;
            }
            // The fields below are written into the caller's extra map, which the interval then
            // keeps.
            extra.put("concurrent", NetRequestStatistics.getConcurrentInfo(tag, begin, end));
            Map<String, Object> map = NetRequestStatistics.getFfpTraffic(begin, end);
            if (map != null && !map.isEmpty()) {
                extra.put("ffp_traffic", map);
            }

            long firstQuitControlTime = NetRequestStatistics.getFirstQuitControlTime();
            if (firstQuitControlTime > 0) {
                extra.put("firstQuitControlTime", firstQuitControlTime);
            }

            Map controllerMap = NetControllerCenterService.getInstance().getExtraInfo();
            if (controllerMap != null) {
                extra.put("netControllerExtraInfo", controllerMap);
            }
            ColorInterval interval = new ColorInterval(tag, begin, end, extra, cache.lastEvictedTime, cache.lastEvictedReason, ffpType);
            // tailMap keeps requests ending at or after begin, and the start check keeps those
            // starting at or before end, giving the same overlap rule as addRequest; requests
            // already evicted cannot be matched.
            for (List<AbsNetReportProvider.ReportEntry> list : cache.requestsByTime.tailMap(begin, true).values()) {
                for (AbsNetReportProvider.ReportEntry request : list) {
                    Object start = request.params.get("request_start_time");
                    if (start instanceof Long && (long) start <= end) {
                        interval.addRequest(request);
                    }
                }
            }
            if (config.enableNeoCoreImage) {
                // Queued on the same single thread, so it starts only after this method returns.
                cache.executor.submit(new CacheRangeTask(cache, begin, end, interval));
            }
            cache.intervals.add(interval);
        }
    }

    /**
     * Forwards image trace events into the cache: steps are queued on the executor in arrival
     * order, and finished traces that are kept are added to pendingImages.
     */
    private final static class ImageListener extends RequestTrace.Listener {
        @Override
        public final void onStep(RequestTrace trace, int action, long time) {
            InstanceHolder.INSTANCE.executor.submit(new CacheInsertTask(trace, action, time));
        }

        @Override
        public final void onFinish(RequestTrace trace, boolean removeTrace) {
            if (!removeTrace && trace != null) {
                InstanceHolder.INSTANCE.pendingImages.add(trace);
            }
        }
    }

    /**
     * Only the first of overlapping extend calls switches to the extended capacity and expiry, 200
     * entries and 10000 ms by default.
     */
    final void extendLimits() {
        if (refCount.incrementAndGet() != 1) {
            return;
        }
        int cap = config.extendedCapacity;
        long timeout = config.extendedExpireDurationMillis;
        synchronized (this) {
            if (!config.enable) {
                return;
            }
            capacity = cap;
            expireDurationMillis = timeout;
        }
    }

    public static boolean isAllEnabled() {
        return config.allEnable;
    }

    public static boolean isLagEnabled() {
        return config.enableLag;
    }

    public static boolean isNetInfoMigrate() {
        return config.netInfoMigrate;
    }

    public static boolean isMrnExtraEnabled() {
        return config.enableMRNExtra;
    }

    public static boolean isNetInfoFfpPageEnabled() {
        return config.netInfoFfpPageEnable;
    }

    public static boolean isNetInfoOfPhasesEnabled() {
        return config.netInfoOfPhasesEnable;
    }

    public static boolean isNeoCoreImageEnabled() {
        return config.enableNeoCoreImage;
    }

    public static boolean isFullyEnabled() {
        return config.enable && config.allEnable;
    }

    static NetReportCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Stores the trace's tags (error tags when errCode is non-zero) and details under image_extra
     * in the request params, then reports through reportColored, which still applies sampling.
     */
    public static void reportImageExtra(AbsNetReportProvider.ReportEntry request, RequestTrace trace) {
        Map<String, Object> imageExtra = new HashMap<>();
        imageExtra.put("tags", trace.errCode != NetReportCache.NONE ? trace.getErrorTags() : trace.getTags());
        imageExtra.put("details", trace.getDetails());
        request.params.put("image_extra", imageExtra);

        reportColored(request);
    }

    public static List<String> getLoganReportBlackList() {
        // The list is null when the config JSON sets it to null; an empty list is returned
        // instead.
        return config.loganReportBlackList != null ? config.loganReportBlackList : Collections.emptyList();
    }

    /**
     * Kept from shrinking because Gson fills these fields by reflection.
     */
    @Keep
    final static class Config {
        /* 能力总开关 */
        public boolean allEnable = true;
        /* 功能开关 */
        public boolean enable = false;
        /* 默认染色采样率，默认为 0.1 */
        public double colorSampleRate = 0.1;
        /* 缩小容量配置时的容器缓存大小，默认为 50 */
        public int reducedCapacity = 50;
        /* 扩充容量配置时的容器缓存大小，默认为 200 */
        public int extendedCapacity = 200;
        /* 缩小过期时间配置时的缓存过期时长（毫秒），默认为 1500ms */
        public long reducedExpireDurationMillis = 1500L;
        /* 扩充过期时间配置时的缓存过期时长（毫秒），默认为 10000ms */
        public long extendedExpireDurationMillis = 10000L;
        /**
         * Controls whether ColorInterval reads ffp_page and ffpSampleType from extra.
         */
        public boolean enableLag = false;
        public boolean enableMRNExtra = false;
        /* net info ffp页面 开启 */
        public boolean netInfoFfpPageEnable = false;
        /* 按 color tag 指定的采样率 */
        public Map<String, Double> specifiedSampleRate = Collections.emptyMap();

        /* 以 host + path 作为统计 key 的 path 白名单 */
        public List<String> ffpHostForPathWhiteList = Collections.emptyList();

        /**
         * Color tags listed here are left out of getRequestsInRange results.
         */
        public List<String> ffpFilterColorTagBlacklist = Collections.emptyList();

        /**
         * Switches on the image path: image listeners, core-image binding, CacheRangeTask
         * scheduling and the success-only rule in ColorInterval.addRequest.
         */
        public boolean enableNeoCoreImage = false;

        /**
         * Number of intervals kept before aged-out ones are dropped while the image path is on.
         */
        public int intervalCacheCapacity = 20;

        public long neoCoreImageExpireDurationMillis = 10000L;
        public boolean netInfoOfPhasesEnable = false;

        public boolean netInfoMigrate = false;

        public List<String> loganReportBlackList = Collections.emptyList();

        private Config() {

        }
    }
}
