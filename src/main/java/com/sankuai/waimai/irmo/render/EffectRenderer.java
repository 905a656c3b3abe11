package com.sankuai.waimai.irmo.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Receives an effect's play events from its render engine.
 */
public interface EffectRenderer {

    enum EffectEvent {
        effect_prepared, effect_start, effect_stop, effect_cancel, effect_finished, effect_failed, effect_exception
    }

    void onEvent(@NonNull EffectEvent event, @Nullable Map<String, Object> extras);
}
