/*
 * One-shot listener for a page's pop transition. When the transition starts, it unregisters itself
 * and clears the page's background. Because it unregisters first, later transitions on the same
 * object leave the background alone.
 */
package com.meituan.msc.modules.page;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.modules.page.transition.PageTransitionListener;

 final class PopTransitionStartListener extends PageTransitionListener {

    final MscPage page;

    PopTransitionStartListener(MscPage page) {
        this.page = page;
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        page.getPopTransition().removeTransitionListener(this);
        page.setBackground(null);
    }
}
