package com.sankuai.waimai.irmo.render.engine.factory;

import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EngineReporter;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.engine.RenderEngine;

/**
 * Makes the render engine for one effect type; the registry keys each factory by that type.
 */
public interface EngineFactory {

    RenderEngine create(EffectRenderer listener, EngineReporter reporter, EngineStartCallback attr);
}
