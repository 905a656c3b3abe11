package com.sankuai.waimai.irmo.render;

import com.sankuai.waimai.irmo.render.monitor.MonitorEvent;

/**
 * Takes a render engine's start steps and start result; engineType is the engine's code
 * (1008 is the scratch card).
 */
public interface EngineReporter {

    void reportStep(String step, int engineType);

    void reportStartResult(boolean success, int engineType, int code);

    void reportError(MonitorEvent event, boolean fatal);
}
