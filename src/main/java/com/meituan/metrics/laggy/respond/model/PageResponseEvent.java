/*
 * Models one page response measurement and writes it into a metrics report. The constructor
 * records the start time and a wall-clock enter time, reads a per-page sample rate from remote
 * config and, when an Activity is given, derives tech stack, bundle, nickname and render type from
 * it. putMetrics writes these under a nested "metrics" object, and isValid accepts only a positive
 * responseTime. getBizPageResponseEvent returns a copy that carries business-page fields taken
 * from the Activity's params, or a plain copy with a prefixed nickname.
 */
package com.meituan.metrics.laggy.respond.model;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.metrics.ParamsProvider;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.model.MetricsEvent;
import com.meituan.metrics.util.PageUtils;
import com.meituan.metrics.view.event.TouchEventCollector;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面响应事件
 */
public final class PageResponseEvent extends MetricsEvent {
    /**
     * Stays 0 unless remote config with a response section exists when the event is constructed.
     */
    public float sampleRate;
    public String pageName;
    public String pageNickname;
    public String techStack;
    public long startTime;
    public long enterTime;
    public long responseTime;

    public String pageBundle;
    public String gatherSource;
    public String renderType;
    public int triggerMetrics;

    /**
     * Weak, so the event does not keep a finished Activity alive; it stays null when no Activity
     * was passed in.
     */
    public WeakReference<Activity> activityRef;

    public long sampleTime;

    // 附加字段
    public Map<String, Object> extras;

    //该事件是否启用
    public boolean enabled;

    public PageResponseEvent() {}

    @Override
    protected final void putMetrics(JSONObject qosJSON) throws JSONException {
        JSONObject metricsJSON = new JSONObject();
        metricsJSON.put("pageName", pageName);
        metricsJSON.put("techStack", techStack);

        metricsJSON.put("responseTime", responseTime);

        metricsJSON.put("gatherSource", gatherSource);
        metricsJSON.put("pageBundle", pageBundle);
        metricsJSON.put("pageNickname", pageNickname);
        metricsJSON.put("renderType", renderType);
        metricsJSON.put("triggerMetrics", triggerMetrics);

        qosJSON.put("metrics", metricsJSON);
    }

    @Override
    public final String getMetricsKey() {
        return "metricx.response.duration";
    }

    @Override
    public final double getMetricsValue() {
        return responseTime;
    }

    @Override
    public final String getPageName() {
        return pageName;
    }

    /**
     * A zero responseTime, which is the default after the no-arg constructor, marks the event
     * invalid.
     */
    @Override
    public final boolean isValid() {
        return responseTime > 0;
    }

    /**
     * tags gets a fresh map so that the putAll in getBizPageResponseEvent leaves this event's tags
     * untouched, while details is assigned by reference. activityRef, triggerMetrics, sampleTime
     * and enabled are not carried over.
     */
    private PageResponseEvent copyEvent() {
        PageResponseEvent copyEvent = new PageResponseEvent();
        copyEvent.source = source;
        copyEvent.category = category;
        copyEvent.tags = tags == null ? new HashMap<>() : new HashMap<>(tags);
        copyEvent.details = details;
        copyEvent.setCommonInfo(getCommonInfo());
        copyEvent.setExtraInfo(getExtraInfo());

        copyEvent.startTime = startTime;
        copyEvent.pageName = pageName;
        copyEvent.techStack = techStack;
        copyEvent.responseTime = responseTime;

        copyEvent.pageBundle = pageBundle;
        copyEvent.pageNickname = pageNickname;
        copyEvent.gatherSource = gatherSource;
        copyEvent.renderType = renderType;

        copyEvent.sampleRate = sampleRate;
        copyEvent.enterTime = enterTime;
        if (extras != null) {
            copyEvent.extras = new HashMap<>(extras);
        }
        return copyEvent;
    }

    /**
     * Returns null when the Activity is not a ParamsProvider or its params are null; in every
     * other case it returns a copy.
     */
    public final PageResponseEvent getBizPageResponseEvent(Activity activity) {
        if (!(activity instanceof ParamsProvider)) {
            return null;
        }
        Map<String, Object> bizTags = ((ParamsProvider) activity).getParams();
        if (bizTags == null) {
            return null;
        }
        final String bizTag = TouchEventCollector.getInstance().getBizTag();
        MetricxLogger.debug("RCF_R", "--getBizPageResponseEvent: bizTag=", bizTag, ", bizPageTags=", bizTags.keySet());
        // Example: if matching yields key "order" and its params are
        // {"pageNickname":"detail","techStack":"native"}, the copy gets pageNickname
        // "biz_page_detail", techStack "native" and renderType null.
        if (!TextUtils.isEmpty(bizTag) && !bizTags.isEmpty()) {
            final String fixedBizTag = TouchEventCollector.getInstance().matchBizTag(bizTag, bizTags.keySet());
            if (bizTags.containsKey(fixedBizTag)) {
                Object bizTagParamObj = bizTags.get(fixedBizTag);
                Map<String, String> bizParams;
                if (bizTagParamObj != null) {
                    // Copies the map so the later tag additions do not write back into the
                    // Activity's params; a non-Map value throws ClassCastException here.
                    bizParams = new HashMap<>((Map<String, String>) bizTagParamObj);
                } else {
                    bizParams = TouchEventCollector.getInstance().getBizTagParams(activity, fixedBizTag, "response");
                }
                MetricxLogger.debug("RCF_R", "--getBizPageResponseEvent: bizTag=", fixedBizTag, " bizTags=", bizParams);
                if (bizParams != null && !bizParams.isEmpty()) {
                    PageResponseEvent copyEvent = copyEvent();
                    final String prefix = "biz_page_";
                    // When the pageNickname key is missing, string concatenation yields
                    // "biz_page_null".
                    copyEvent.pageNickname = prefix + bizParams.get("pageNickname");
                    copyEvent.techStack = bizParams.get("techStack");
                    copyEvent.renderType = bizParams.get("renderType");

                    copyEvent.tags.putAll(bizParams);
                    return copyEvent;
                }
            }
        }
        // Reached when there is no tag, no params, no matching key or no business params; the
        // existing nickname only gains the prefix, and a null nickname becomes "biz_page_null".
        PageResponseEvent copyEvent = copyEvent();
        copyEvent.pageNickname = "biz_page_" + copyEvent.pageNickname;
        return copyEvent;
    }

    public PageResponseEvent(long startTime, String pageName, Activity activity, Object pageContext,
                             String gatherSource) {
        this.startTime = startTime;
        // Converts the uptime-based startTime to wall-clock time: with wall time 1,000,000 ms,
        // uptime 50,000 and startTime 48,000, enterTime is 998,000.
        this.enterTime = System.currentTimeMillis() - (SystemClock.uptimeMillis() - startTime);
        this.pageName = pageName;

        MetricsRemoteConfigV2 remoteConfig = MetricsConfig2.getInstance().getRemoteConfigV2();
        if (remoteConfig != null && remoteConfig.responseConfig != null) {
            this.sampleRate = remoteConfig.getResponsePageSR(pageName);
        }

        // Without an Activity, only the times, the page name and the sample rate are set, and
        // gatherSource also stays null.
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);

        techStack = PageUtils.getTechStack(activity, pageContext);
        pageBundle = PageUtils.getPageBundle(activity, pageContext, techStack, "response");
        pageNickname = PageUtils.getPageNickname(activity, pageContext, techStack, "response");
        this.gatherSource = gatherSource;
        this.renderType = PageUtils.getRenderType(activity, pageContext);
    }
}
