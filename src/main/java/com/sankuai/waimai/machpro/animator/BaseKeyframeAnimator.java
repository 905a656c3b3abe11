/*
 * A subclass calls prepare to make animatorSet with timing from the animation-* attributes, and
 * createAnimators to turn a keyframe map into ObjectAnimators on the node's view. The node's data
 * must be a View, or no animators are made and reset does nothing to it. start and cancel act on
 * animatorSet and do nothing until prepare has run.
 */
package com.sankuai.waimai.machpro.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import com.facebook.yoga.YogaNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A CSS animation of one node's view, timed by its animation-* attributes (duration, delay,
 * timing function, iteration count, direction).
 */
public abstract class BaseKeyframeAnimator {

    protected final YogaNode node;
    protected final Map<String, Object> attributes;
    protected AnimatorSet animatorSet;

    protected BaseKeyframeAnimator(YogaNode node, Map<String, Object> attributes) {
        this.node = node;
        this.attributes = attributes;
    }

    /** Makes the set that the animators are played in, with the attributes' timing. */
    protected final void prepare() {
        // Each call makes a fresh set, replacing the earlier one without cancelling it.
        animatorSet = new AnimatorSet();
        Object duration = attributes.get("animation-duration");
        if (duration != null) {
            // An AnimatorSet duration applies to every child animator, overriding their own.
            animatorSet.setDuration(AnimationParser.parseDuration(duration.toString()));
        }
        Object delay = attributes.get("animation-delay");
        if (delay != null) {
            animatorSet.setStartDelay(AnimationParser.parseDuration(delay.toString()));
        }
        Object timing = attributes.get("animation-timing-function");
        if (timing != null) {
            animatorSet.setInterpolator(AnimationParser.parseInterpolator(timing.toString()));
        }
    }

    /**
     * One animator of the node's view for each view property the keyframes name (opacity,
     * transforms, background colour); a property with no keyframe at 100% ends at its initial
     * value. None without a view.
     */
    protected final ArrayList<Animator> createAnimators(Map<String, Object> keyframeMap) {
        ArrayList<Animator> animators = new ArrayList<>();
        // Without a view there is nothing to animate, so the list is empty.
        if (node == null || !(node.getData() instanceof View)) {
            return animators;
        }
        Map<String, ArrayList<Keyframe>> keyframes = new HashMap<>();
        // Keyframes are grouped by view property; the second map it fills is not used here.
        AnimationParser.parseKeyframes(keyframeMap, keyframes, new HashMap<String, ArrayList<Keyframe>>(), attributes);
        Object count = attributes.get("animation-iteration-count");
        Object direction = attributes.get("animation-direction");
        for (Map.Entry<String, ArrayList<Keyframe>> entry : keyframes.entrySet()) {
            ArrayList<Keyframe> list = entry.getValue();
            // Sorting by fraction makes the last element the latest keyframe, which the next check
            // relies on.
            Collections.sort(list, (a, b) -> Float.compare(a.getFraction(), b.getFraction()));
            boolean color = "backgroundColor".equals(entry.getKey());
            // backgroundColor is exempt; other properties ending early get one more keyframe, so
            // opacity at 0% and 50% gets a third.
            if (list.get(list.size() - 1).getFraction() < 1f && !color) {
                list.add(AnimationParser.createInitialKeyframe(entry.getKey(), node));
            }
            // The key is the property name used on the view, so "alpha" drives setAlpha.
            PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(entry.getKey(), list.toArray(new Keyframe[0]));
            if (color) {
                // ArgbEvaluator blends each colour channel; without it, packed colour ints would
                // interpolate as plain numbers.
                holder.setEvaluator(new ArgbEvaluator());
            }
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(node.getData(), holder);
            if (count != null) {
                // Iteration count and direction are set on each animator, because the set has no
                // repeat setting.
                animator.setRepeatCount(AnimationParser.parseIterationCount(count.toString()));
            }
            if (direction != null) {
                // Only a parsed direction of 3 selects REVERSE; any other value restarts.
                animator.setRepeatMode(AnimationParser.parseDirection(direction.toString()) == 3 ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
            }
            animators.add(animator);
        }
        return animators;
    }

    public void start() {
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /** Stops the animation and puts the view back as it was before it. */
    public void reset() {
        // Cancels first so a running animator cannot overwrite the reset; the background colour is
        // not restored.
        cancel();
        if (node != null && node.getData() instanceof View) {
            View view = (View) node.getData();
            view.setAlpha(1f);
            TransformUtils.resetTransform(view);
        }
    }
}
