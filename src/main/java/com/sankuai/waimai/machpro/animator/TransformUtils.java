package com.sankuai.waimai.machpro.animator;

import android.view.View;

/**
 * CSS transforms on a view.
 */
public final class TransformUtils {

    private TransformUtils() {
    }

    /** Drops every transform: no translation, rotation or scaling. */
    public static void resetTransform(View view) {
        if (view == null) {
            return;
        }
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
