package com.facebook.newarch.react.util;

/**
 * A cashier helper that the shrinker merged into this fork class: whether a guide popup's scene is
 * the bind-more-cards guide (its main button reports the multi-card event; any other scene
 * reports the new-user bind-card offer).
 */
public final class e_2 {
    public static final String GUIDE_SCENE_BIND_MULTI_CARD = "bind_multi_card";

    private e_2() {
    }

    public static boolean h(String guideScene) {
        return GUIDE_SCENE_BIND_MULTI_CARD.equals(guideScene);
    }
}
