/*
 * Installs a LayoutTransition on a container so that added children slide up from below the screen
 * and removed children slide back down, each over 300 ms.
 */
package com.meituan.msc.modules.page.transition;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面转场：加入容器的页面自底部滑入，移除时滑出
 */
public class PageTransitionUtils {
    private static final long DURATION = 300;

    /** 半屏容器的内容视图 */
    public static void applyPageTransition(ViewGroup contentView) {
        // Does exactly what applyTransition does.
        applyTransition(contentView);
    }

    public static void applyTransition(ViewGroup container) {
        if (container == null) {
            return;
        }
        // The screen height in pixels, so a child starts or ends exactly one screen below its
        // place; on a display 2400 pixels tall it travels from 2400 to 0.
        int distance = container.getResources().getDisplayMetrics().heightPixels;
        LayoutTransition transition = new LayoutTransition();
        // The animator has no target; LayoutTransition applies a copy of it to each appearing
        // child.
        transition.setAnimator(LayoutTransition.APPEARING,
                ObjectAnimator.ofFloat(null, View.TRANSLATION_Y, distance, 0f));
        transition.setAnimator(LayoutTransition.DISAPPEARING,
                ObjectAnimator.ofFloat(null, View.TRANSLATION_Y, 0f, distance));
        // Sets the duration of every animation in the transition, not just the two set above.
        transition.setDuration(DURATION);
        container.setLayoutTransition(transition);
    }
}
