/*
 * Wraps the values of a ScrollFpsMetric so that a whole-page average reports under the page FPS
 * type, sharing its value, page name, tags and tech stack.
 */
package com.meituan.metrics.sampler.fps;

import com.meituan.metrics.model.MetricsEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Average FPS of a whole page visit.
 */
final class PageFpsMetric extends MetricsEvent {
    private final ScrollFpsMetric values;

    PageFpsMetric(ScrollFpsMetric values) {
        this.values = values;
        // The tags map is shared with the wrapped metric, not copied.
        this.tags = values.tags;
    }

    @Override
    public String getMetricType() {
        return FpsSampler.PAGE_FPS_TYPE;
    }

    @Override
    public double getMetricValue() {
        return values.getMetricValue();
    }

    @Override
    public String getPageName() {
        return values.getPageName();
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        json.put("techStack", values.techStack);
    }
}
