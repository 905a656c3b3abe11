package com.sankuai.waimai.irmo.render.machpro;

import com.sankuai.waimai.irmo.render.EffectRenderer;

import java.util.List;

/**
 * An effect view that holds the listeners of its effect's play events, in the order they were
 * added (null while none was added).
 */
public interface PlayStateProvider {

    List<EffectRenderer> getPlayStateListener();
}
