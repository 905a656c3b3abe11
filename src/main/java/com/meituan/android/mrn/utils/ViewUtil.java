/*
 * Handles the hand-off from a loading view to a React root view, and tests whether a view lies off
 * screen. When the loading provider reports a successful snapshot, the hand-off cross-fades the
 * two views; otherwise it hides the loading view at once. Two AtomicBoolean flags owned by the
 * caller mark each side as handled, so repeat calls do nothing. The animation duration and the
 * screen size are fetched once and kept in static fields.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.facebook.common.logging.FLog;
import com.facebook.react.MRNRootView;
import com.meituan.android.mrn.config.IMRNLoadingViewProvider;
import com.meituan.android.mrn.config.horn.MRNBoxHornConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class ViewUtil {

    private static Point SCREEN_SIZE;

    /**
     * Value passed to setDuration; -1 until the first hand-off that takes the fade branch loads it
     * from config.
     */
    private static volatile long durationTime = -1;

    /**
     * 渐变动画
     */
    public static void executeGradientAnimate(IMRNLoadingViewProvider loadingViewProvider,
                                              MRNRootView reactRootView, AtomicBoolean rootViewAnimated,
                                              View progressView, AtomicBoolean progressAnimated) {
        try {
            // Fades happen only when the snapshot tags map exists and holds "1" under
            // "mbox_success"; any other value, or a null provider, takes the immediate-hide
            // branch.
            if (loadingViewProvider != null && loadingViewProvider.snapshotTags() != null
                    && "1".equals(loadingViewProvider.snapshotTags().get("mbox_success"))) {
                if (durationTime == -1) {
                    durationTime = MRNBoxHornConfig.INSTANCE.getAnimateDurationTime();
                }
                hideProgressViewAnimate(progressView, durationTime, progressAnimated);
                showReactRootViewAnimate(reactRootView, durationTime, rootViewAnimated);
            } else {
                //消失
                if (progressView != null && progressView.getVisibility() != View.GONE) {
                    progressView.setVisibility(View.GONE);
                }
                // Both flags are set here, so a later call that reaches the fade branch starts no
                // animation on either view.
                if (progressAnimated != null && !progressAnimated.get()) {
                    progressAnimated.set(true);
                }
                if (rootViewAnimated != null && !rootViewAnimated.get()) {
                    rootViewAnimated.set(true);
                }
            }
        } catch (Throwable e) {
            FLog.h("ViewUtil", "executeGradientAnimate error", e);
            if (progressView != null && progressView.getVisibility() != View.GONE) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏Loading图
     */
    private static void hideProgressViewAnimate(View progressView, long durationTime, AtomicBoolean progressAnimated) {
        // The flag is set before the animation starts, so a second call made while it runs starts
        // no second fade.
        if (progressAnimated != null && !progressAnimated.get()) {
            progressAnimated.set(true);
            if (progressView != null && progressView.getVisibility() != View.GONE) {
                progressView
                        .animate()
                        .alpha(0f)
                        .setDuration(durationTime)
                        .withEndAction(() -> setViewGone(progressView));
            }
        }
    }

    private static void initScreenSize(Context context) {
        // The size is measured once from the first context, and later calls reuse it even if the
        // display size has changed since.
        if (SCREEN_SIZE == null) {
            SCREEN_SIZE = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getSize(SCREEN_SIZE);
        }

    }

    /**
     * 判断View是否超过Screen
     */
    public static boolean isOutScreen(View view) {
        return isOutScreen(view, 0f);
    }

    /**
     * 判断View是否超过Screen
     *
     * @param view   被判断的view
     * @param offset 偏移比例，如SCREEN宽度比例的0.1，SCREEN高度比例的0.2，则传0.1，0.2，传入即可
     * @return true 在SCREEN以外  false 在SCREEN以内
     */
    public static boolean isOutScreen(View view, float offset) {
        if (view == null) {
            return false;
        }
        initScreenSize(view.getContext());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // position holds the left, right, top and bottom edges in screen pixels.
        int[] position = new int[]{location[0], location[0] + view.getWidth(),
                location[1], location[1] + view.getHeight()};

        // offset widens the screen on every side. For a 1080x1920 screen with offset 0.1, the view
        // counts as outside when right < -108, left > 1188, top > 2112 or bottom < -192.
        return (position[1] < (-SCREEN_SIZE.x * offset))
                || position[2] > (SCREEN_SIZE.y + SCREEN_SIZE.y * offset)
                || position[0] > (SCREEN_SIZE.x + SCREEN_SIZE.x * offset)
                || position[3] < (-SCREEN_SIZE.y * offset);
    }


    /**
     * 展示RootView
     */
    private static void showReactRootViewAnimate(MRNRootView reactRootView, long durationTime, AtomicBoolean rootViewAnimated) {
        if (rootViewAnimated != null && !rootViewAnimated.get()) {
            rootViewAnimated.set(true);
            // Alpha starts at 0 so the root view fades in from invisible; it is set to VISIBLE
            // only when the fade ends.
            reactRootView.setAlpha(0f);
            reactRootView
                    .animate()
                    .alpha(1f)
                    .setDuration(durationTime)
                    .withEndAction(() -> setRootViewVisible(reactRootView));
        }
    }

    private static void setViewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private static void setRootViewVisible(MRNRootView view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }


}
