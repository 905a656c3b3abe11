package com.sankuai.waimai.irmo.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Receives an effect's play events from its render engine.
 */
public interface EffectRenderer {

    /** The first five, in this order, are the start, cancel, finish, fail and stop events. */
    enum EffectEvent {
        effect_start, effect_cancel, effect_finished, effect_failed, effect_stop, effect_prepared, effect_exception;

        /** The event of that name, or null when there is none. */
        public static EffectEvent fromName(String name) {
            for (EffectEvent event : values()) {
                if (event.name().equals(name)) {
                    return event;
                }
            }
            return null;
        }
    }

    void onEvent(@NonNull EffectEvent event, @Nullable Map<String, Object> extras);
}
