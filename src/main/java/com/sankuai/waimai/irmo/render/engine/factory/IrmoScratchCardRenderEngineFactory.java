/*
 * Builds the render engine for the scratch card effect, passing the renderer, reporter and start
 * callback straight to a new ScratchCardEngine; each create call returns a fresh engine, so no
 * engine is shared between effects.
 */
package com.sankuai.waimai.irmo.render.engine.factory;

import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EngineReporter;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.engine.RenderEngine;
import com.sankuai.waimai.irmo.render.engine.ScratchCardEngine;

/**
 * Effect type 1008: the scratch card.
 */
public final class IrmoScratchCardRenderEngineFactory implements EngineFactory {

    @Override
    public RenderEngine create(EffectRenderer listener, EngineReporter reporter, EngineStartCallback attr) {
        return new ScratchCardEngine(listener, reporter, attr);
    }
}
