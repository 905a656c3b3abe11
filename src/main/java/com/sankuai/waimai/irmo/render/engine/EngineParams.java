package com.sankuai.waimai.irmo.render.engine;

/**
 * What a render engine's start is given: the callback for its start result.
 */
public interface EngineParams extends PlayCallback {
}
