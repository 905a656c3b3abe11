/*
 * One-shot listener for a page's push transition. When the transition ends, it unregisters itself
 * and gives the page a black background whose transparency comes from the configuration.
 */
package com.meituan.msc.modules.page;

import android.animation.LayoutTransition;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.modules.page.transition.PageTransitionListener;

 final class PushTransitionEndListener extends PageTransitionListener {

    final MscPage page;

    PushTransitionEndListener(MscPage page) {
        this.page = page;
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        final MscPage p = page;
        p.getPushTransition().removeTransitionListener(this);
        // The drawable starts as opaque black; setAlpha then replaces only the alpha with the
        // configured value, which ColorDrawable takes in the range 0 to 255.
        ColorDrawable drawable = new ColorDrawable(0xFF000000);
        drawable.setAlpha(MSCConfig.getBackgroundAlpha());
        p.setBackground(drawable);
    }
}
