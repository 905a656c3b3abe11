/*
 * Holds the start and end alpha of a fade, final and unclamped, and reports TYPE_ALPHA, which is
 * 2.
 */
package com.sankuai.meituan.mapsdk.maps.model.animation;

/**
 * A marker fading from one alpha to another.
 */
public class AlphaAnimationOptions extends AnimationOptions {

    private final float fromAlpha;
    private final float toAlpha;

    /**
     * No ordering is required: fromAlpha 1 with toAlpha 0 fades out.
     */
    public AlphaAnimationOptions(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    public float getFromAlpha() {
        return fromAlpha;
    }

    public float getToAlpha() {
        return toAlpha;
    }

    @Override
    public int getAnimationType() {
        return TYPE_ALPHA;
    }
}
