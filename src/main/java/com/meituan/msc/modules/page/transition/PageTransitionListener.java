/*
 * Turns both TransitionListener callbacks into empty defaults, so a subclass overrides only
 * startTransition or endTransition.
 */
package com.meituan.msc.modules.page.transition;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面转场动画的监听：只需覆写关心的一端
 */
public abstract class PageTransitionListener implements LayoutTransition.TransitionListener {
    /**
     * Called when a layout change animation finishes; it does nothing here.
     */
    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
    }
}
