/*
 * Builds a keyframe animation for one Yoga node from a matching @keyframes rule in the style map.
 * Start, cancel and reset are passed unchanged to the base animator.
 */
package com.sankuai.waimai.machpro.animator;

import android.animation.Animator;

import com.facebook.yoga.YogaNode;

import java.util.ArrayList;
import java.util.Map;

// @keyframes animation-name 动画
public final class KeyframeAnimator extends BaseKeyframeAnimator {

    // 关键帧动画初始化
    public KeyframeAnimator(YogaNode node, Map<String, Object> attributes, Map<String, Object> machStyle) {
        // The rule is looked up under "@keyframes " plus the animation-name attribute, so "fade"
        // looks for "@keyframes fade". If the rule is missing or not a Map, construction stops
        // after the base constructor and prepare is never called.
        super(node, attributes);
        // 从样式中取属性
        String keyframeDefinition = "@keyframes " + attributes.get("animation-name");
        if (!machStyle.containsKey(keyframeDefinition)) {
            return;
        }
        Object keyframeDefinitionValue = machStyle.get(keyframeDefinition);
        if (!(keyframeDefinitionValue instanceof Map)) {
            return;
        }
        final Map<String, Object> keyframeMap = (Map) keyframeDefinitionValue;

        prepare();
        // 生成属性动画数组
        ArrayList<Animator> animators = createAnimators(keyframeMap);
        // The animators are added to the set to play together only if at least one was created and
        // the set exists after prepare.
        if (animators.size() > 0 && this.animatorSet != null) {
            this.animatorSet.playTogether(animators);
        }
    }

    @Override
    public final void start() {
        // 执行动画
        super.start();
    }

    @Override
    public final void cancel() {
        super.cancel();
    }

    @Override
    public final void reset() {
        super.reset();
    }
}
