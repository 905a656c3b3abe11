/*
 * Runs a container activity as a transparent half page over the activity that was resumed before
 * it, keyed off the mscTransparentContainer intent extra; most public methods do nothing or return
 * a neutral value when that flag is false. Setup makes the window translucent, then posts work on
 * the root view that screenshots the previous activity into a background image and shows a
 * tappable dimming shadow. The small listener classes in this package call back into its static
 * helpers: the screenshot callback applies the bitmap, the shadow click triggers back, and the
 * close-animation listener finishes the activity. The finishing flag set by startCloseAnimation
 * lets back presses be swallowed and can stand in for Activity.isFinishing.
 */
package com.meituan.msc.modules.container;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.utils.DisplayUtil2;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.lib.ResourceIds;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.transition.PageTransitionUtils;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class TransparentContainerDelegate {
    /**
     * The container this delegate controls, held strongly, unlike activityRef.
     */
    @NonNull
    final MSCActivity activity;
    /**
     * Activity last resumed when this delegate was built, held weakly so a closed one can be
     * collected; its screen becomes the background image.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Read once from the intent extra mscTransparentContainer, default false, and fixed for the
     * delegate's lifetime.
     */
    private final boolean transparent;

    /**
     * Set by startCloseAnimation and never cleared; onBackPressed and isFinishingState read it.
     */
    private boolean finishing = false;

    public TransparentContainerDelegate(@NonNull MSCActivity activity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(ActivityTracker.ActivityHolder.getLastResumedActivity());
        transparent = IntentUtils.getBooleanExtra(activity.getIntent(), "mscTransparentContainer", false);
    }

    /**
     * Captures the previous activity's screen only if the weak reference still holds it; a cleared
     * reference skips the capture silently and no background image is shown.
     */
    static void captureScreen(TransparentContainerDelegate delegate) {
        WeakReference<Activity> activityRef2 = delegate.activityRef;
        if (activityRef2 != null) {
            Activity activity2 = activityRef2.get();
            if (activity2 != null) {
                DisplayUtil2.captureActivityScreen(activity2, new ScreenCaptureCallback(delegate, activity2));
            }
        }
    }

    /**
     * Shows the shadow as opaque black (MEASURED_STATE_MASK is 0xFF000000) with alpha taken from
     * config; this ColorDrawable background is what startCloseAnimation later fades.
     */
    static void setupShadowView(TransparentContainerDelegate delegate) {
        Objects.requireNonNull(delegate);
        ColorDrawable colorDrawable = new ColorDrawable(ViewCompat.MEASURED_STATE_MASK);
        colorDrawable.setAlpha(MSCConfig.getShadowAlpha());
        View shadowView = delegate.activity.findViewById(ResourceIds.view_shadow);
        if (shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
            shadowView.setBackground(colorDrawable);
            shadowView.setOnClickListener(new ShadowClickListener(delegate));
        }
    }

    /**
     * prepareFinish runs before finishContainer, and overridePendingTransition(0, 0) stops a
     * system exit animation from playing after the slide-down.
     */
    static void finishActivity(TransparentContainerDelegate delegate) {
        delegate.activity.controller.prepareFinish();
        delegate.activity.finishContainer();
        delegate.activity.overridePendingTransition(0, 0);
    }

    /**
     * Rejects null bitmaps and any under 100 px on either side, then sizes bgImage to the full
     * screen width while keeping the bitmap's aspect ratio.
     */
    static void applyBackgroundBitmap(TransparentContainerDelegate delegate, Bitmap bitmap) {
        Objects.requireNonNull(delegate);
        if (bitmap == null) {
            MSCLogger.error();
            return;
        }
        if (bitmap.getWidth() < 100 || bitmap.getHeight() < 100) {
            MSCLogger.error();
            return;
        }
        ImageView imageView = (ImageView) delegate.activity.findViewById(ResourceIds.bgImage);
        if (imageView != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            int screenWidth = DisplayUtil2.getScreenWidth();
            layoutParams.width = screenWidth;
            // Example: a 1080 x 2400 bitmap on a 720 px wide screen gives 2400 / 1080 * 720 = 1600
            // px high.
            layoutParams.height = (int) ((((float) bitmap.getHeight()) / ((float) bitmap.getWidth())) * ((float) screenWidth));
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
            // Window conversion runs 10 ms after the image is set, through
            // ConvertFromTranslucentTask.
            imageView.postDelayed(new ConvertFromTranslucentTask(delegate), 10);
            return;
        }
        MSCLogger.info("TransparentContainerDelegate", "bgImage is null");
    }

    /**
     * 透明容器下调整顶部边距
     *
     * @param decorView 需要调整的视图
     */
    public final void adjustTopMargin(View decorView) {
        if (!transparent) {
            return;
        }
        // This rollback switch removes the half-page margin even for transparent containers.
        if (MSCHornRollbackConfig.getConfig().rollbackHalfDialog) {
            return;
        }
        // The cast assumes decorView sits in a FrameLayout; any other parent's params would throw
        // ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) decorView.getLayoutParams();
        lp.topMargin = getTopMargin();
        decorView.setLayoutParams(lp);

        // 顶部边距超过屏幕高度一半时，加载失败页的 logo 去掉上边距
        View logo = decorView.findViewById(ResourceIds.msc_load_failed_logo);
        // Threshold is half the real screen height, e.g. a margin above 1200 px on a 2400 px
        // screen.
        if (logo != null && lp.topMargin > (DisplayUtil2.getRealScreenHeight() >> 1)) {
            ViewGroup.MarginLayoutParams imageLp = (ViewGroup.MarginLayoutParams) logo.getLayoutParams();
            imageLp.topMargin = 0;
            logo.setLayoutParams(imageLp);
        }
    }

    /**
     * 获取顶部边距
     *
     * @return margin
     */
    public final int getTopMargin() {
        // Non-transparent containers always get 0.
        return transparent ? HalfPageUtils.getTopMarginFromIntent(activity, activity.getIntent()) : 0;
    }

    /**
     * 透明容器正在关闭时拦截返回键
     *
     * @return 是否已拦截
     */
    public final boolean onBackPressed() {
        if (!transparent) {
            return false;
        }
        // True only after a close animation has started, so repeated back presses are consumed
        // instead of starting another close.
        if (finishing) {
            MSCLogger.info("TransparentContainerDelegate", "onBackPressed isFinishing!");
            return true;
        }
        return false;
    }

    /**
     * 播放透明容器的关闭动画，动画结束后关闭页面
     *
     * @return 是否已开始动画
     */
    public final boolean startCloseAnimation() {
        // The flag is set before the transparent check, so it is set even when false is returned,
        // but only transparent containers read it.
        finishing = true;
        if (!transparent) {
            return false;
        }
        ViewGroup contentView = activity.getPageHost().getPageContainerView();
        if (contentView == null) {
            return false;
        }
        // Only the first child of the page container slides, moving down by its own height from
        // its resting position.
        View view = contentView.getChildAt(0);
        if (view == null) {
            return false;
        }
        AnimatorSet playTogether = new AnimatorSet();
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(view, "translationY", new float[]{0, view.getHeight()});
        animatorTranslationY.setDuration(MSCConfig.getCloseAnimationDuration());
        playTogether.playTogether(animatorTranslationY);
        //添加shadow dismiss动画
        View shadowView = activity.findViewById(ResourceIds.view_shadow);
        if (shadowView != null) {
            Drawable bgDrawable = shadowView.getBackground();
            // The shadow fades only when its background is still a ColorDrawable, as
            // setupShadowView leaves it, going from that color to transparent over the same
            // duration as the slide.
            if (bgDrawable instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) bgDrawable;
                ObjectAnimator animatorShadow = ObjectAnimator.ofObject(shadowView, "backgroundColor", new ArgbEvaluator(), colorDrawable.getColor(), Color.TRANSPARENT);
                animatorShadow.setDuration(MSCConfig.getCloseAnimationDuration());
                playTogether.playTogether(animatorShadow);
            }
        }
        // The activity is finished only from this listener when the set ends; the earlier false
        // returns schedule no finish at all.
        playTogether.addListener(new TransparentCloseListener(this));
        playTogether.start();
        return true;
    }

    /**
     * 取消透明容器的转场动画
     *
     * @return 是否为透明容器
     */
    public final boolean cancelTransition() {
        if (!transparent) {
            return false;
        }
        // Zero resources turn off the pending window animation.
        activity.overridePendingTransition(0, 0);
        return true;
    }

    public final void setupRootView() {
        if (!transparent) {
            return;
        }
        Activity lastResumeActivity = activityRef.get();
        // Computed before posting so the check uses the previous activity as it is now; a previous
        // window that is already transparent is not captured.
        boolean notTransparent = !DisplayUtil2.isWindowTransparent(lastResumeActivity);
        MSCLogger.info("TransparentContainerDelegate", "onCreate lastResumeActivity", lastResumeActivity != null ? lastResumeActivity.toString() : null, Boolean.valueOf(notTransparent));
        View rootView = activity.findViewById(ResourceIds.msc_root);
        if (rootView != null) {
            // Posted to the root view so the capture and shadow setup run on the UI thread in a
            // later message, once the view hierarchy exists.
            rootView.post(() -> {
                if (notTransparent) {
                    TransparentContainerDelegate.captureScreen(TransparentContainerDelegate.this);
                }
                TransparentContainerDelegate.setupShadowView(TransparentContainerDelegate.this);
            });
        } else {
            MSCLogger.info("TransparentContainerDelegate", "rootView is null");
        }
    }

    public final boolean isFinishingState() {
        // With the fix flag on, a transparent container counts as finishing as soon as its close
        // animation starts, before Activity.isFinishing turns true.
        if (transparent && MSCHornRollbackConfig.getConfig().fixHalfPageFinishingState) {
            return finishing;
        }
        return activity.isFinishing();
    }

    public final void setupTransparentWindow() {
        if (!transparent) {
            return;
        }
        // Clears the window and decor backgrounds to fully transparent (color 0) and selects a
        // translucent pixel format before the theme helpers convert the activity.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundColor(0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        TransparentThemeUtils.convertToTranslucent(activity);
        TransparentThemeUtils.makeStatusBarTransparent(activity);
    }

    public final void applyPageTransition(ViewGroup contentView) {
        if (!transparent) {
            return;
        }
        PageTransitionUtils.applyPageTransition(contentView);
    }

    final Window getWindow() {
        return activity.getWindow();
    }

    public final boolean isTransparent() {
        return transparent;
    }
}
