package com.sankuai.meituan.mapsdk.maps.model.animation;

/**
 * A marker stepping through a sequence of animations, one after another.
 */
public class KeyframeAnimationOptions extends AnimationOptions {

    private final AnimationOptions[] keyframes;

    public KeyframeAnimationOptions(AnimationOptions... keyframes) {
        this.keyframes = keyframes;
    }

    public AnimationOptions[] getKeyframes() {
        return keyframes;
    }

    @Override
    public int getAnimationType() {
        return TYPE_KEYFRAME;
    }
}
