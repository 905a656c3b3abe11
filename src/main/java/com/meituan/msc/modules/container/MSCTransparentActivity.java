/*
 * A half-height page container that draws over the screen beneath it. In onCreate it records the
 * last resumed activity weakly. After the root view's first posted run, it screenshots that
 * activity into bgImage if its window is opaque, then shows a black shadow view that navigates
 * back when tapped. finish() sets isFinishing and slides the page content down while fading the
 * shadow. Only when that animation ends does it call the real finish, with no window transition.
 * The page's top margin is read from the launching intent through HalfPageUtils.
 */
package com.meituan.msc.modules.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.utils.ActivityHelper;
import com.meituan.msc.common.utils.DisplayUtil2;
import com.meituan.msc.lib.ResourceIds;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.transition.PageTransitionUtils;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class MSCTransparentActivity extends MSCActivity {
    /**
     * Held weakly, so keeping this reference does not stop the previous activity from being
     * garbage collected.
     */
    private WeakReference<Activity> lastResumeActivity;
    /**
     * True when the previous activity's window is not transparent; only then is a screenshot taken
     * to show behind this page.
     */
    private boolean lastResumeInBackground;
    final String logTag = "MSCTransparentActivity@" + Integer.toHexString(hashCode());
    /**
     * Set at the start of finish(), not when its animation ends, so back presses during the
     * slide-out are ignored.
     */
    private boolean isFinishing = false;

    /**
     * A null bitmap, or one under 100 pixels in either dimension, is logged and never displayed.
     */
    static void showBackgroundImage(MSCTransparentActivity activity, Bitmap bitmap) {
        Objects.requireNonNull(activity);
        if (bitmap == null) {
            MSCLogger.logInvalidBitmap();
        } else if (bitmap.getWidth() >= 100 && bitmap.getHeight() >= 100) {
            ImageView bgImage = (ImageView) activity.findViewById(ResourceIds.bgImage);
            if (bgImage != null) {
                // Stretch the screenshot to screen width, keeping its aspect ratio
                ViewGroup.LayoutParams lyp = bgImage.getLayoutParams();
                int w2 = DisplayUtil2.getScreenWidth();
                lyp.width = w2;
                // Float division keeps the ratio; for example, a 1080x2340 bitmap on a 720-wide
                // screen gives 2340 / 1080 * 720 = 1560.
                lyp.height = (int) ((float) bitmap.getHeight() / bitmap.getWidth() * w2);
                bgImage.setVisibility(View.VISIBLE);
                bgImage.setImageBitmap(bitmap);
                // Posting runs the task on the main thread after the current message, by which
                // time the bitmap has been set on the view.
                bgImage.post(new ConvertTranslucentTask(activity));
                return;
            }
            // Reached only when the image view is missing, since the success path returns early.
            MSCLogger.logInfo(activity.logTag, "bgImage is null");
        } else {
            MSCLogger.logInvalidBitmap();
        }
    }

    @Override
    public final void setupTransition(ViewGroup child) {
        PageTransitionUtils.applyTransition(child);
    }

    @Override
    protected final void skipTransitionAnimation() {
        overridePendingTransition(0, 0);
    }

    @Override
    public final void finish() {
        this.isFinishing = true;
        ViewGroup contentView = getPageContainer().getContentView();
        View contentWrapper = contentView != null ? contentView.getChildAt(0) : null;
        // Without a first child of the content view there is nothing to slide, so the activity
        // finishes immediately.
        if (contentWrapper != null) {
            // Slide the page down and fade out the shadow before actually finishing
            AnimatorSet finishAnimSet = new AnimatorSet();
            // Animates from 0 to the view's own height, so it ends just out of sight below its
            // resting place.
            ObjectAnimator transYAnim = ObjectAnimator.ofFloat(contentWrapper, "translationY", 0.0f, contentWrapper.getHeight());
            transYAnim.setDuration(MSCConfig.getFinishAnimationDuration());
            finishAnimSet.playTogether(transYAnim);
            View bgShadowView = findViewById(ResourceIds.view_shadow);
            if (bgShadowView != null) {
                Drawable drawable = bgShadowView.getBackground();
                if (drawable instanceof ColorDrawable) {
                    // Fades from the current shadow color to 0, which is fully transparent;
                    // ArgbEvaluator interpolates each channel, alpha included.
                    ObjectAnimator animBackground = ObjectAnimator.ofObject(bgShadowView, "backgroundColor", new ArgbEvaluator(), Integer.valueOf(((ColorDrawable) drawable).getColor()), 0);
                    animBackground.setDuration(MSCConfig.getFinishAnimationDuration());
                    finishAnimSet.playTogether(animBackground);
                }
            }
            finishAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    // Calls the superclass directly, because calling finish() here would re-enter
                    // this override and start the animation again.
                    MSCTransparentActivity.super.finish();
                    // Zero transitions stop a system exit animation from playing after the custom
                    // slide.
                    MSCTransparentActivity.this.overridePendingTransition(0, 0);
                }
            });
            finishAnimSet.start();
            return;
        }
        super.finish();
    }

    @Override
    public final void adjustLayoutMargins(View pageContentView) {
        super.adjustLayoutMargins(pageContentView);
        // The intent's top margin is applied only while the rollbackHalfDialog switch is off.
        if (!MSCHornRollbackConfig.getConfig().rollbackHalfDialog) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageContentView.getLayoutParams();
            layoutParams.topMargin = HalfPageUtils.getTopMarginFromIntent(this, getIntent());
            pageContentView.setLayoutParams(layoutParams);
            View errorView = pageContentView.findViewById(ResourceIds.msc_load_failed_logo);
            // If the page starts below mid-screen, the error logo loses its top margin so it fits
            // the shorter area; for example, with a 2400-pixel screen, a margin of 1300 exceeds
            // 2400 >> 1 = 1200.
            if (errorView != null && layoutParams.topMargin > (DisplayUtil2.getRealScreenHeight() >> 1)) {
                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) errorView.getLayoutParams();
                layoutParams2.topMargin = 0;
                errorView.setLayoutParams(layoutParams2);
            }
        }
    }

    @Override
    public final int getTopMargin() {
        return HalfPageUtils.getTopMarginFromIntent(this, getIntent());
    }

    @Override
    public final boolean isTransparent() {
        return true;
    }

    @Override
    public final boolean isPageFinishing() {
        // With this switch on, the flag set in finish() answers the query, so it is true as soon
        // as the exit animation starts.
        if (MSCHornRollbackConfig.getConfig().fixHalfPageFinishingState) {
            return this.isFinishing;
        }
        return super.isPageFinishing();
    }

    @Override
    public final void onBackPressed() {
        if (this.isFinishing) {
            MSCLogger.logInfo(this.logTag, "onBackPressed isFinishing!");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the window is set up before the superclass builds the
        // content.
        ActivityHelper.setupWindow(this);
        super.onCreate(savedInstanceState);
        Activity lastActivity = ActivityTracker.ActivityHolder.getActivity();
        this.lastResumeActivity = new WeakReference<>(lastActivity);
        this.lastResumeInBackground = !DisplayUtil2.isWindowTransparent(lastActivity);
        MSCLogger.logInfo(this.logTag, "onCreate lastResumeActivity", lastActivity != null ? lastActivity.toString() : null, Boolean.valueOf(this.lastResumeInBackground));
        View rootView = findViewById(ResourceIds.msc_root);
        if (rootView != null) {
            // Deferred to the root view's message queue, so the screenshot and shadow are set up
            // after onCreate has returned.
            rootView.post(new Runnable() {
                @Override
                public final void run() {
                    if (MSCTransparentActivity.this.lastResumeInBackground) {
                        MSCTransparentActivity.this.captureScreenshot();
                    }
                    final MSCTransparentActivity activity = MSCTransparentActivity.this;
                    Objects.requireNonNull(activity);
                    // Opaque black, made translucent by the configured alpha
                    final ColorDrawable colorDrawable = new ColorDrawable(0xFF000000);
                    // ColorDrawable alpha runs 0 to 255 and scales the opaque black into a
                    // translucent dimming layer.
                    colorDrawable.setAlpha(MSCConfig.getShadowAlpha());
                    View bgView = activity.findViewById(ResourceIds.view_shadow);
                    if (bgView != null) {
                        bgView.setVisibility(View.VISIBLE);
                        bgView.setBackground(colorDrawable);
                        // Tapping the dimmed area around the half page acts as a back action.
                        bgView.setOnClickListener(new BackClickListener(activity));
                    }
                }
            });
        } else {
            MSCLogger.logInfo(this.logTag, "rootView is null");
        }
    }

    // Shows a screenshot of the last resumed activity behind this page
    public final void captureScreenshot() {
        Activity activity;
        WeakReference<Activity> weakReference = this.lastResumeActivity;
        // If the previous activity was never recorded or has been collected, no screenshot is
        // taken and no background image is shown.
        if (weakReference != null && (activity = weakReference.get()) != null) {
            DisplayUtil2.captureActivityScreen(activity, new DisplayUtil2.ScreenshotCallback() {
                @Override
                public final void onSuccess(Bitmap bitmap) {
                    MSCTransparentActivity.showBackgroundImage(MSCTransparentActivity.this, bitmap);
                }

                @Override
                public final void onFailure() {
                    // Failure is only logged; the background image is not shown.
                    MSCLogger.logError(MSCTransparentActivity.this.logTag, "captureActivityScreen failed", activity);
                }
            });
        }
    }
}
