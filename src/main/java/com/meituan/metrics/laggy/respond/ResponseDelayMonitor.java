/*
 * Measures response delays between paired start and end callbacks, from either a js or a native
 * source, and reports each delay as a "metricx.response.duration" log entry. A start callback
 * creates a PageResponseEvent for the current page, stores it in pendingEvents under a key derived
 * from its start time, and schedules a delayed message with the same key. Whichever comes first,
 * the matching end callback or that message, removes the event and passes it to handleResponseEnd.
 * handleResponseEnd checks the page config and then builds and sends the report on the metrics
 * looper. enterPage must run first, because it sets pageKey, currentPageEnabled and the activity
 * that later events use.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.ErrorReporter;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.ParamsProvider;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.feedbackblock.FeedbackBlockMonitor;
import com.meituan.metrics.laggy.respond.model.PageResponseData;
import com.meituan.metrics.laggy.respond.model.PageResponseEvent;
import com.meituan.metrics.sampler.SamplerListener;
import com.meituan.metrics.sampler.SamplerManager;
import com.meituan.metrics.util.PageUtils;
import com.meituan.metrics.util.thread.MetricsThreadPool;
import com.meituan.metrics.view.event.TouchEvent;
import com.meituan.metrics.view.event.TouchEventCollector;
import com.meituan.metrics.view.event.TouchEventTracker;
import com.meituan.metrics.window.callback.WindowCallbackManager;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single shared instance, created during class initialization, which also registers it with
 * SamplerManager. It works as a delay timer: the start callbacks open a measurement and the end
 * callbacks or the timeout message close it.
 */
public final class ResponseDelayMonitor extends ResponseMonitorBase implements SamplerListener {

    private static boolean enabled;
    /**
     * Used both as the delay for each timeout message and as the responseTime recorded for an
     * event that times out.
     */
    private static int timeoutMs = 3000;
    public static final int INIT_FLAG;
    private static final ResponseDelayMonitor INSTANCE;
    /**
     * Open measurements, keyed by the int from hashStartTime. Because the map's remove is atomic,
     * only one of the end callback and the timeout handler receives a given event, so each event
     * is reported at most once.
     */
    private final ConcurrentHashMap pendingEvents;
    /**
     * Per-page data from registerPageData, keyed by page hash code. In this class, entries are
     * removed only by clearCache.
     */
    private final ConcurrentHashMap mrnInfoMap;
    private final ConcurrentHashMap cachedResponses;
    /**
     * Runs on the MetricsThreadPool looper. It delivers the timeout messages and also the report
     * runnables posted by handleResponseEnd.
     */
    private final Handler timeoutHandler;
    private final ErrorReporter errorReporter;
    private final boolean costTrackingEnabled;
    /**
     * Set by enterPage and checked by both start callbacks. While it is false, no new measurements
     * are opened.
     */
    boolean currentPageEnabled;
    String pageKey;
    private WeakReference<Activity> activityRef;
    private WeakReference<Object> pageObjectRef;

    static {
        INIT_FLAG = 0;
        INSTANCE = new ResponseDelayMonitor();
    }

    static final class ResponseTimeoutHandler extends Handler {

        ResponseTimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(@NonNull Message message) {
            int initFlag = ResponseDelayMonitor.INIT_FLAG;
            MetricxLogger.debug("RCF_R", new Object[]{"ResponseTimeoutHandler", Integer.valueOf(message.what)});
            // message.what holds the pendingEvents key. If an end callback has already removed the
            // event, reportResponseTimeout finds nothing and does nothing.
            ResponseDelayMonitor.reportResponseTimeout(ResponseDelayMonitor.getInstance(), message.what);
        }
    }

    private ResponseDelayMonitor() {
        pageKey = "";
        pendingEvents = new ConcurrentHashMap();
        mrnInfoMap = new ConcurrentHashMap();
        cachedResponses = new ConcurrentHashMap();
        timeoutHandler = new ResponseTimeoutHandler(MetricsThreadPool.getInstance().getLooper());
        errorReporter = new ErrorReporter("ResponseDelayMonitor", 1, 60000L);
        costTrackingEnabled = MetricsConfig2.getInstance().isCostTrackingEnabled();
        SamplerManager.getInstance().register(this);
    }

    // Message key: low 30 bits of the start time plus a per-source offset (3 = js, 6 = native).
    private int hashStartTime(long startTime, int typeMask) {
        // Example: a js start time of 1000 gives 1000 + (1024 << 3) = 9192, and the same time from
        // native gives 1000 + 65536 = 66536. Masking to 30 bits leaves room for the offset without
        // overflowing int.
        return (int) (startTime & 0x3fffffffL) + (1024 << typeMask);
    }

    private void scheduleTimeout(int startTimeHash) {
        Message message = Message.obtain(timeoutHandler);
        message.what = startTimeHash;
        MetricxLogger.log("RCF_R", "sendTimeoutMsg");
        timeoutHandler.sendMessageDelayed(message, timeoutMs);
    }

    private void removeTimeoutMsg(int startTimeHash) {
        MetricxLogger.debug("RCF_R", new Object[]{"removeTimeoutMsg startTimeHash:", Integer.valueOf(startTimeHash)});
        // removeMessages removes every queued message whose what equals this key.
        timeoutHandler.removeMessages(startTimeHash);
    }

    private void handleResponseEnd(PageResponseEvent event) {
        // Validity is decided by PageResponseEvent itself. Events that fail the check are dropped
        // without feedback or a report.
        if (event.isValid()) {
            if (PageUtils.isFeedbackBlockEnabled()) {
                FeedbackBlockMonitor feedbackBlockMonitor = FeedbackBlockMonitor.getInstance();
                Activity activity = event.activityRef != null ? event.activityRef.get() : null;
                feedbackBlockMonitor.onResponse(activity, event.responseTime);
            }

            // There are two routes to a report. Events created by the start callbacks have enabled
            // false and are gated by the page config. Events from reportWebViewPage have enabled
            // true and are reported unless triggerMetrics is 2. A started event keeps the key of
            // its own page as pageName, so a later page's config is not used for it.
            final String eventPageKey = event.enabled ? pageKey : event.pageName;
            boolean stableConfig = !event.enabled && MetricsConfig2.getInstance().isResponseReportEnabled(eventPageKey);
            boolean dynamicOnly = event.enabled && event.triggerMetrics != 2;
            if (stableConfig || dynamicOnly) {
                // Reporting runs on the metrics looper, not the caller's thread.
                timeoutHandler.post(new Runnable() {
                    public final void run() {
                        Activity activity = event.activityRef != null ?
                                event.activityRef.get() : null;
                        if (PageUtils.shouldReportBizPage(activity, eventPageKey, "response")) {
                            reportBizPageEvent(ResponseDelayMonitor.this, activity, event);
                        } else {
                            reportResponseEvent(event);
                        }
                    }
                });
            }
        }
    }

    static void reportBizPageEvent(ResponseDelayMonitor monitor, Activity activity, PageResponseEvent event) {
        MetricxLogger.debug("RCF_R", new Object[]{"--reportBizPageResponseEvent: activity=", activity, " ResponseEvent=", event});
        PageResponseEvent bizPageEvent = event.getBizPageResponseEvent(activity);
        MetricxLogger.debug("RCF_R", new Object[]{"--reportBizPageResponseEvent: bizPageEvent=", bizPageEvent});
        if (bizPageEvent != null) {
            monitor.reportResponseEvent(bizPageEvent);
        }
        // The original event is always reported as well, after the derived biz-page event if there
        // is one. Its nickname gets a prefix first, so "home" is sent as "origin_page_home".
        event.pageNickname = "origin_page_" + event.pageNickname;
        monitor.reportResponseEvent(event);
    }

    static void reportResponseTimeout(ResponseDelayMonitor monitor, int startTimeHash) {
        MetricxLogger.debug("RCF_R", new Object[]{"reportResponseTimeout: startTimeHash=", Integer.valueOf(startTimeHash)});
        // An event that times out is reported with responseTime equal to timeoutMs, for example
        // 3000 by default, and not with its real elapsed time.
        PageResponseEvent event = (PageResponseEvent) monitor.pendingEvents.remove(Integer.valueOf(startTimeHash));
        if (event != null) {
            event.responseTime = timeoutMs;
            monitor.handleResponseEnd(event);
        }
    }

    /**
     * Both are static. A new timeoutMs applies to messages scheduled after this call and to
     * timeouts reported after it.
     */
    public static void configure(boolean enabled, int timeoutMs) {
        ResponseDelayMonitor.enabled = enabled;
        ResponseDelayMonitor.timeoutMs = timeoutMs;
    }

    private void reportResponseEvent(PageResponseEvent event) {
        MetricxLogger.debug("RCF_R", new Object[]{"report R event", event});
        // The response listener receives the event before any tags are built, so it sees the event
        // without the merged page and activity tags.
        Metrics.getInstance().getResponseListener().onResponseEvent(event);
        HashMap values = new HashMap();
        HashMap tags = null;
        try {
            // The copy keeps the additions below out of the event's own customTags map. If the
            // copy throws, the error is reported and an empty map is used.
            tags = event.customTags == null ? new HashMap() : new HashMap(event.customTags);
        } catch (Throwable ignored) {
            reportError(ignored, event);
        }
        if (tags == null) {
            tags = new HashMap();
        }
        tags.put("techStack", event.techStack);
        tags.put("pageName", event.pageName);
        tags.put("gatherSource", event.gatherSource);
        tags.put("pageBundle", event.pageBundle);
        tags.put("pageNickname", event.pageNickname);
        tags.put("renderType", event.renderType);
        tags.put("triggerMetrics", event.triggerMetrics);
        // values carries only costMs and only when cost tracking is on; otherwise the details JSON
        // is built from an empty map.
        if (costTrackingEnabled) {
            values.put("costMs", event.sampleTime);
        }

        // The merges run in order, and a later put wins on a key that is already present.
        // Activity, page and time tags can therefore override the event fields set above, "$sr"
        // overrides all of them, and knb extras override everything. If a step throws, the error
        // is reported and the tags gathered up to that point are still sent.
        try {
            Activity activity = event.activityRef != null ? event.activityRef.get() : null;
            Map activityTags = PageUtils.getActivityTags(activity);
            if (activityTags != null) {
                tags.putAll(activityTags);
            }
            Map pageTags = PageUtils.getPageTags(activity, event.pageNickname, event.techStack);
            if (pageTags != null) {
                tags.putAll(pageTags);
            }
            Map farMapTags = PageUtils.getTimeTags(event.enterTime);
            if (farMapTags != null) {
                tags.putAll(farMapTags);
            }
            if (MetricsConfig2.getInstance().isBizModuleEnabled(event.pageNickname)) {
                tags.put("biz_module", TouchEventCollector.getInstance().getBizModule());
            }

            org.json.JSONArray touchInfo = TouchEventCollector.getInstance().getTouchInfo();
            // touchType is added only when touch info is present and a last touch event exists. A
            // move is labelled "move" and anything else "click".
            if (touchInfo != null && touchInfo.length() > 0) {
                tags.put("touchInfo", touchInfo);
                TouchEvent touchEvent = TouchEventTracker.getInstance().getLastTouchEvent();
                if (touchEvent != null) {
                    tags.put("touchType", touchEvent.isMove ? "move" : "click");
                }
            }

            tags.put("$sr", event.sampleRate);
            if ("knb".equals(event.techStack) && event.extras != null) {
                tags.putAll(event.extras);
            }
        } catch (Throwable ignored) {
            reportError(ignored, event);
        }

        Log.Builder builder = new Log.Builder("")
                .value(event.responseTime)
                .tag("metricx.response.duration")
                .reportChannel("m0")
                .lv4LocalStatus(true);

        builder.optional(tags).details(PageUtils.toJsonString(values));
        MetricxLogger.debug("RCF_R", new Object[]{"--summary {pageName=", event.pageName, ", pageNickname=", event.pageNickname, ", value=" + event.getValue(), "costMs=", event.sampleTime, "}"});
        MetricxLogger.debug("RCF_R", new Object[]{"report R tags", tags});
        BabelLogger.report(builder.build());
    }

    /**
     * Sends the throwable through the shared ErrorReporter together with the event's identifying
     * fields, so a failure while building tags can be traced to a page.
     */
    final void reportError(Throwable throwable, PageResponseEvent event) {
        HashMap values = new HashMap();

        values.put("pageName", event.pageName);
        values.put("techStack", event.techStack);
        values.put("responseTime", String.valueOf(event.responseTime));
        values.put("gatherSource", event.gatherSource);
        values.put("pageBundle", event.pageBundle);
        values.put("pageNickname", event.pageNickname);

        errorReporter.reportException(throwable, values);
    }

    private void attachResponseTags(PageResponseEvent event) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        Map<String, Object> responseTags = PageUtils.getCustomTags(activity, getPageObject(), "response");
        // customTags is left as it was, usually null, when no response tags exist. Callers must
        // therefore create the map themselves before adding to it.
        if (responseTags.size() > 0) {
            event.customTags = responseTags;
        }
    }

    private Object getPageObject() {
        WeakReference<Object> ref = pageObjectRef;
        return ref != null ? ref.get() : null;
    }

    public static ResponseDelayMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onPageObjectAdded(Activity activity, Object fragment, Object page) {
        // A weak reference, so this monitor never keeps the page alive. Events started after the
        // page is collected get a null page object.
        pageObjectRef = new WeakReference(page);
    }

    @Override
    public final void onPageObjectRemoved(Activity activity, Object page) {
        pageObjectRef = null;
    }

    @Override
    public final void registerPageData(int pageHashCode, PageResponseData data) {
        // While the monitor is disabled, page data is ignored rather than queued.
        if (enabled) {
            mrnInfoMap.put(pageHashCode, data);
        }
    }

    @Override
    public final void enterPage(Activity activity) {
        if (enabled) {
            MetricxLogger.debug("RCF_R", new Object[]{"--enterPage: activity=", activity, " activityHash=", activity != null ? activity.hashCode() : null});
            // Touch data collected earlier is cleared only when the new activity is a
            // ParamsProvider.
            if (activity instanceof ParamsProvider) {
                TouchEventCollector.getInstance().reset();
            }

            pageKey = PageUtils.getPageKey(activity, activity.getClass().getName());
            // With no page key, the page is disabled for now and a window callback is added to the
            // activity; this branch does not check the page config.
            if (TextUtils.isEmpty(pageKey)) {
                currentPageEnabled = false;
                WindowCallbackManager.getInstance().addCallback(activity, new EnterPageCallback(this));
            } else {
                currentPageEnabled = MetricsConfig2.getInstance().isResponseMonitorEnabled(pageKey);
                MetricxLogger.debug("RCF_R", new Object[]{"enterPage", pageKey, currentPageEnabled});
            }

            // Start callbacks and reportWebViewPage read this reference to attach the current
            // activity to new events.
            activityRef = new WeakReference(activity);
        }
    }

    @Override
    public final void onJsResponseEnd(int pageHashCode, long touchStartTime) {
        MetricxLogger.debug("RCF_R", new Object[]{"onJsResponseEnd: pageHashCode=", pageHashCode, " touchStartTime=", touchStartTime});
        // pageHashCode is only logged; the match uses the touch start time alone, with the same js
        // offset as onJsResponseStart.
        int startTimeHash = hashStartTime(touchStartTime, 3);
        removeTimeoutMsg(startTimeHash);
        PageResponseEvent event = (PageResponseEvent) pendingEvents.remove(startTimeHash);
        if (event == null) {
            return;
        }
        long currentTime = SystemClock.uptimeMillis();
        // startTime must be in the SystemClock.uptimeMillis time base, because the delay is the
        // difference. Example: a start of 1000 and an end at 1350 give 350 ms.
        event.responseTime = currentTime - event.startTime;
        handleResponseEnd(event);
    }

    @Override
    public final void onJsResponseStart(int pageHashCode, long touchStartTime) {
        if (currentPageEnabled) {
            int hashCode = hashStartTime(touchStartTime, 3);
            PageResponseEvent event = new PageResponseEvent(touchStartTime, pageKey, activityRef != null ? activityRef.get() : null, getPageObject(), "js");
            PageResponseData mrnInfo = (PageResponseData) mrnInfoMap.get(pageHashCode);

            attachResponseTags(event);
            if (mrnInfo != null) {
                // attachResponseTags leaves customTags null when there are no response tags, so
                // the map is created here before the page-data tags are added.
                if (event.customTags == null) {
                    event.customTags = new HashMap();
                }

                event.customTags.put("mrn_name", mrnInfo.getPageNickname());
                event.customTags.put("mrn_biz", mrnInfo.getPageName());
                event.customTags.put("mrn_component", mrnInfo.getRenderType());
                event.customTags.put("mrn_bundle_version", mrnInfo.getTechStack());
            }

            // A second start with the same start time replaces the earlier pending event under the
            // same key.
            pendingEvents.put(hashCode, event);
            scheduleTimeout(hashCode);
        }
    }

    @Override
    public final void onNativeResponseEnd(int activityHash, long startTime) {
        MetricxLogger.debug("RCF_R", new Object[]{"onNativeResponseEnd: activityHash=", activityHash, " startTime=", startTime});
        int hashCode = hashStartTime(startTime, 6);
        removeTimeoutMsg(hashCode);
        PageResponseEvent event = (PageResponseEvent) pendingEvents.remove(hashCode);
        if (event == null) {
            return;
        }

        long endTime = SystemClock.uptimeMillis();
        event.responseTime = endTime - event.startTime;
        if (costTrackingEnabled) {
            // The cost sample is taken only on the native end path, so js events never carry
            // costMs.
            event.sampleTime = ResponseCostTracker.getInstance().getCostMs();
            MetricxLogger.debug("RCF_R", new Object[]{"--onNativeResponseEnd: responseTime", event.responseTime, " startTime=", event.startTime, " endTime=", endTime, " costMs=", event.sampleTime});
        }

        handleResponseEnd(event);
    }

    @Override
    public final void onNativeResponseStart(int activityHash, long startTime) {
        MetricxLogger.debug("RCF_R", new Object[]{"onNativeResponseStart", "activityHash:", activityHash, "startTime:", startTime, "currentPageEnable:", currentPageEnabled});
        if (currentPageEnabled) {
            int hashCode = hashStartTime(startTime, 6);
            PageResponseEvent event = new PageResponseEvent(startTime, pageKey, activityRef != null ? activityRef.get() : null, getPageObject(), "native");
            attachResponseTags(event);
            pendingEvents.put(hashCode, event);
            scheduleTimeout(hashCode);
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    public final void clearCache() {
        // Cleared pending events leave their timeout messages queued. When those fire, the lookup
        // returns null and nothing is reported.
        pendingEvents.clear();
        mrnInfoMap.clear();
        cachedResponses.clear();
    }

    /**
     * Builds a finished event directly, with no pending entry or timeout. Setting enabled to true
     * sends it down the dynamic route in handleResponseEnd.
     */
    public final void reportWebViewPage(long responseTime, String pageNickname, String techStack, Map<String, Object> tags) {
        MetricxLogger.debug("RCF_R", new Object[]{"onWebViewPageReport: pageNickname=", pageNickname, " techStack=", techStack, " tags=", tags});
        PageResponseEvent event = new PageResponseEvent();
        Activity activity = activityRef != null ? activityRef.get() : null;

        event.activityRef = new WeakReference<>(activity);
        event.responseTime = responseTime;
        event.techStack = techStack;
        event.pageNickname = pageNickname;
        event.enabled = true;
        if ("knb".equals(techStack)) {
            // For knb the whole tag map is kept and merged into the report's tags last; none of it
            // is parsed here.
            event.extras = tags;
        } else {
            // Each value is used only if it has the expected type. Numbers must be Float, so a
            // sampleRate given as a Double is ignored and keeps its default.
            HashMap<String, Object> tagMap = (HashMap) tags;
            Object oGatherSource = tagMap.get("gatherSource");
            Object oRenderType = tagMap.get("renderType");
            Object oSampleRate = tagMap.get("$sr");
            Object oCurrentTime = tagMap.get("current_Time");

            if (oGatherSource instanceof String) {
                event.gatherSource = (String) oGatherSource;
            }

            if (oRenderType instanceof String) {
                event.renderType = (String) oRenderType;
            }

            if (oSampleRate instanceof Float) {
                event.sampleRate = (Float) oSampleRate;
            }

            if (oCurrentTime instanceof Float) {
                // Any fractional part is cut off, so 1234.9f becomes an enterTime of 1234.
                event.enterTime = ((Float) oCurrentTime).longValue();
            }
        }

        Object triggerMetrics = ((HashMap) tags).get("triggerMetrics");
        if (triggerMetrics instanceof Float) {
            // This is read for every tech stack. Example: 2.0f becomes 2, which makes
            // handleResponseEnd skip the report, since this event has enabled set to true.
            event.triggerMetrics = ((Float) triggerMetrics).intValue();
        }

        handleResponseEnd(event);
    }
}
