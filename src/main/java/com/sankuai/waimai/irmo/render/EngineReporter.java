package com.sankuai.waimai.irmo.render;

import com.sankuai.waimai.irmo.render.monitor.MonitorEvent;
import com.sankuai.waimai.irmo.utils.InfLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a render engine's start steps and start result; engineType is the engine's code
 * (1008 is the scratch card). The container's tags (such as its type) go with every report,
 * which is written to the effect log.
 */
public class EngineReporter {

    private final Map<String, Object> tags = new HashMap<>();

    public void put(String key, Object value) {
        tags.put(key, value);
    }

    public void reportStep(String step, int engineType) {
        InfLogger.log("EngineReporter step " + step + " engine " + engineType + " " + tags);
    }

    public void reportStartResult(boolean success, int engineType, int code) {
        InfLogger.log("EngineReporter start " + (success ? "success" : "fail") + " engine " + engineType
                + " code " + code + " " + tags);
    }

    public void reportError(MonitorEvent event, boolean fatal) {
        InfLogger.log("EngineReporter error " + event + " fatal " + fatal + " " + tags);
    }
}
