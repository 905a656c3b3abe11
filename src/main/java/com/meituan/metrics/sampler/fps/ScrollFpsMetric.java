/*
 * Metrics event carrying one page's average scroll FPS value. The constructor derives a page
 * nickname and bundle, either from biz, entry_name and component_name extras or from an explicit
 * pageNickname extra. It then fills the inherited tags map with these, a remote sampling rate, the
 * extras themselves, tech stack, page name and any collected touch info. writeJson writes only the
 * type, value and page fields, while the extras and touch info stay in tags.
 */
package com.meituan.metrics.sampler.fps;

import android.text.TextUtils;

import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.model.MetricsEvent;
import com.meituan.metrics.view.event.TouchEventCollector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 滑动FPS事件
 */
public final class ScrollFpsMetric extends MetricsEvent {
    /**
     * metric type
     */
    private static final String METRIC_TYPE = "mobile.fps.scroll.avg.v2.n";

    /**
     * 平均FPS
     */
    float value;

    /**
     * 页面名称
     */
    String pageName;

    /**
     * 页面Bundle
     */
    String pageBundle;

    /**
     * 页面昵称
     */
    String pageNickname;

    /**
     * 页面技术栈
     */
    String techStack;

    /**
     * 扩展信息
     */
    Map<String, Object> extras;

    /**
     * extras must not be null, since it is read without a check.
     */
    public ScrollFpsMetric(float value, String pageName, String techStack, Map<String, Object> extras) {
        this.value = value;
        this.pageName = pageName;
        this.techStack = techStack;
        this.extras = extras;
        // tags is inherited and is created here only if it is still null.
        if (tags == null) {
            tags = new HashMap<>();
        }
        Object biz = extras.get("biz");
        Object entryName = extras.get("entry_name");
        Object component = extras.get("component_name");
        // All three must be strings; for example biz "a", entry_name "b" and component_name "c"
        // give nickname "rn|a|b|c" and bundle "rn_a_b".
        if (component instanceof String && biz instanceof String && entryName instanceof String) {
            pageNickname = "rn|" + biz + "|" + entryName + "|" + component;
            pageBundle = "rn_" + biz + "_" + entryName;
        }
        // The fallback applies only when no composite nickname was built, and pageBundle then
        // stays null.
        if (TextUtils.isEmpty(pageNickname)) {
            Object value2 = extras.get("pageNickname");
            if (value2 instanceof String) {
                pageNickname = (String) value2;
            }
        }
        tags.put("pageNickname", pageNickname);
        tags.put("pageBundle", pageBundle);
        tags.put("gatherSource", "js");

        MetricsRemoteConfigV2 remoteConfigV2 = MetricsConfig2.getInstance().getRemoteConfigV2();
        // The sample rate is looked up by page name, and only when both the remote config and its
        // scroll-hitch section exist.
        if (remoteConfigV2 != null && remoteConfigV2.scrollHitchConfig != null) {
            tags.put("$sr", remoteConfigV2.getScrollHitchPageSR(pageName));
        }

        // Extras are merged after the derived tags, so extras keyed pageNickname, pageBundle,
        // gatherSource or $sr replace them; techStack and pageName are put afterwards and always
        // win.
        tags.putAll(extras);
        tags.put("techStack", this.techStack);
        tags.put("pageName", this.pageName);
        JSONArray touchInfoArray = TouchEventCollector.getInstance().getTouchInfo();
        // Touch info is tagged only when the collector returns at least one entry.
        if (touchInfoArray.length() > 0) {
            tags.put("touchInfo", touchInfoArray);
        }
    }

    @Override
    protected final void writeJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("type", METRIC_TYPE);
        jsonObject.put("value", value);
        jsonObject.put("pageName", pageName);
        jsonObject.put("pageBundle", pageBundle);
        jsonObject.put("techStack", techStack);
        jsonObject.put("pageNickname", pageNickname);
    }

    @Override
    public final String getMetricType() {
        return METRIC_TYPE;
    }

    @Override
    public final double getMetricValue() {
        return value;
    }

    @Override
    public final String getPageName() {
        return pageName;
    }
}
