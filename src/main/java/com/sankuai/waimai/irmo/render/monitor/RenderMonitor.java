package com.sankuai.waimai.irmo.render.monitor;

import com.sankuai.waimai.irmo.render.EngineReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the tags of one effect's render for its reporter, until the engine is released.
 */
public class RenderMonitor {
    private final EngineReporter reporter;
    private final Map<String, Object> tags = new HashMap<>();
    private final List<String> monitorTags = new ArrayList<>();
    private int effectType;

    public RenderMonitor(EngineReporter reporter) {
        this.reporter = reporter;
    }

    public static boolean shouldMonitor(int effectType) {
        return effectType > 0;
    }

    public void addTag(String key, Object value) {
        tags.put(key, value);
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public void setMonitorTags(List<String> tags) {
        monitorTags.clear();
        monitorTags.addAll(tags);
    }

    public void release() {
        tags.clear();
        monitorTags.clear();
    }
}
