/*
 * Draws a sliding linear-gradient stripe across its rectangle, rotated by the configured angle,
 * and reports start, finish, cancel and failure to an EffectRenderer. bindLayer accepts the
 * config, and waitForLayout sizes and rotates the view once layout is known. setupAnimation then
 * builds the gradient and ValueAnimator, and a start requested earlier through playAfterDelay is
 * held in startPending and fired there. The package-private fields are shared with PlayTask and
 * the animator listeners.
 */
package com.sankuai.waimai.irmo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.android.common.locate.util.DisplayUtils;
import com.sankuai.waimai.foundation.utils.MainThread2;
import com.sankuai.waimai.foundation.utils.log.LogConfig;
import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EngineReporter;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.ShimmerLayer;
import com.sankuai.waimai.irmo.render.engine.PlayCallback;
import com.sankuai.waimai.irmo.render.monitor.MonitorEvent;

public final class ShimmerView extends View {
    private Paint paint;
    private LinearGradient gradient;
    private Matrix matrix;
    private Rect bounds;
    ValueAnimator animator;
    /**
     * Gates onDraw: the stripe is painted only while this is true.
     */
    boolean playing;
    /**
     * True once setupAnimation has built the animator; cleared by waitForLayout so that PlayTask
     * defers until layout finishes.
     */
    boolean configured;
    /**
     * Set by PlayTask when play was requested before configuration; consumed by setupAnimation.
     */
    boolean startPending;
    Runnable pendingTask;
    ShimmerLayer config;
    LayerConfig layer;
    EngineReporter reporter;
    EffectRenderer eventCallback;
    /**
     * Tells the end listener to dispatch effect_cancel instead of effect_finished.
     */
    boolean canceled;
    /**
     * Set only when waitForLayout resizes the view, so onSizeChanged runs setupAnimation just for
     * that resize.
     */
    private boolean layoutReady;

    public ShimmerView(Context context) {
        super(context, null, -1);
        playing = false;
        paint = new Paint();
        matrix = new Matrix();
        bounds = new Rect();
        configured = false;
        startPending = false;
    }

    static void notifyFailure(ShimmerView shimmerView) {
        if (shimmerView.reporter != null) {
            shimmerView.reporter.reportStartResult(false, 1003, 1001);
        }
        shimmerView.dispatchEvent(EffectRenderer.EffectEvent.effect_failed);
    }

    /**
     * Shifts the gradient horizontally by f pixels through its local matrix and requests a redraw.
     */
    static void updateShaderOffset(ShimmerView shimmerView, float f) {
        if (shimmerView.matrix != null) {
            shimmerView.matrix.setTranslate(f, 0.0f);
        }
        if (shimmerView.gradient != null) {
            shimmerView.gradient.setLocalMatrix(shimmerView.matrix);
        }
        shimmerView.invalidate();
    }

    final void dispatchEvent(EffectRenderer.EffectEvent effectEvent) {
        if (eventCallback != null) {
            eventCallback.onEvent(effectEvent, null);
        }
    }

    private void setupAnimation() {
        float width = (float) DisplayUtils.dp2px(getContext(), config.shimmerWidth);
        // The gradient spans x 0 to width; translating it by minus width starts the stripe just
        // left of the view.
        gradient = new LinearGradient(0.0f, 0.0f, width,
                0.0f, config.colors, config.positions, Shader.TileMode.CLAMP);
        matrix.setTranslate((float) (-1) * width, 0.0f);
        gradient.setLocalMatrix(matrix);
        paint.setAntiAlias(true);
        paint.setShader(gradient);
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if (config == null || config.repeatCount == 0) {
            return;
        }
        if (animator != null) {
            // Listeners come off before end so that ending the old animator does not dispatch a
            // finished or cancel event.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            if (animator.isStarted()) {
                animator.end();
            }
            animator = null;
            playing = false;
        }
        float f = ((float) DisplayUtils.dp2px(getContext(), config.shimmerWidth)) * -1;
        // Example: a 100 px stripe on a 300 px wide view animates from -100 to 300, entering fully
        // hidden and leaving fully past the right edge.
        animator = ValueAnimator.ofFloat(f, (float) getWidth());
        animator.setDuration((long) config.duration);
        animator.setStartDelay((long) config.startDelay);
        animator.addUpdateListener(new ProgressUpdateListener(this));
        animator.addListener(new EffectAnimatorListener(this, f));
        // repeatCount counts total plays: 3 becomes 2 repeats after the first run, and any
        // negative value becomes -1, which ValueAnimator treats as infinite.
        int i = config.repeatCount;
        if (i < 0) {
            i = -1;
        } else {
            i--;
        }
        animator.setRepeatCount(i);
        configured = true;
        // A play requested before layout starts here and is reported with code 1004.
        if (startPending) {
            int logLevel = LogConfig.level;
            playing = true;
            startPending = false;
            animator.start();
            if (reporter != null) {
                reporter.reportStartResult(true, 1003, 1004);
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isStarted()) {
            // Ending fires the end listener at once, and canceled makes it report effect_cancel.
            canceled = true;
            animator.end();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!playing || matrix == null) {
            return;
        }
        canvas.drawRect(bounds, paint);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips empty sizes and every resize not triggered by waitForLayout's new layout params.
        if (w <= 0 || h <= 0 || config == null || !layoutReady) {
            return;
        }
        int logLevel = LogConfig.level;
        setupAnimation();
    }

    public final void pause() {
        // Removes a delayed PlayTask so it cannot start the animation after the pause.
        if (pendingTask != null) {
            MainThread2.cancel(pendingTask);
            pendingTask = null;
        }
        if (animator != null) {
            animator.pause();
            playing = false;
        }
    }

    public final void release() {
        if (animator != null) {
            if (animator.isStarted()) {
                // Ends with canceled set so the event is effect_cancel, then detaches listeners so
                // the discarded animator can call nothing back.
                canceled = true;
                animator.end();
            }
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
    }

    public final void waitForLayout() {
        if (config == null) {
            return;
        }
        // Cleared so that any PlayTask running before the layout callback defers via startPending.
        configured = false;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (config != null) {
                    if (ShimmerView.this == null) {
                        return;
                    }
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup viewGroup = (ViewGroup) getParent();
                    int measuredWidth = getMeasuredWidth();
                    int measuredHeight = getMeasuredHeight();
                    if (viewGroup != null) {
                        // Clips the parent to its own size, since the rotated view may be enlarged
                        // beyond it.
                        viewGroup.setClipBounds(new Rect(0, 0, viewGroup.getMeasuredWidth(),
                                viewGroup.getMeasuredHeight()));
                        measuredWidth = viewGroup.getMeasuredWidth();
                        measuredHeight = viewGroup.getMeasuredHeight();
                    }
                    // size of the bounding box of the rotated area
                    double d = config.angle * 0.017453292519943295D;
                    double sin = Math.abs(Math.sin(d));
                    double cos = Math.abs(Math.cos(d));
                    // Example: a 100 by 40 parent at 30 degrees gives 106 by 84, and at 90 degrees
                    // 40 by 100; the int cast drops the fractions.
                    int rotatedWidth = (int) ((measuredHeight * sin) + (measuredWidth * cos));
                    int rotatedHeight = (int) ((measuredWidth * sin) + (measuredHeight * cos));
                    if (rotatedWidth == getMeasuredWidth() && rotatedHeight == getMeasuredHeight()) {
                        setupAnimation();
                    } else {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rotatedWidth, rotatedHeight);
                        // Keeps the enlarged box centered on the parent.
                        layoutParams.gravity = Gravity.CENTER;
                        // Set before the params change so the resulting onSizeChanged builds the
                        // animation.
                        layoutReady = true;
                        setLayoutParams(layoutParams);
                    }
                    setRotation(config.angle);
                }
            }
        });
    }

    public final void resume() {
        if (animator != null) {
            playing = true;
            animator.resume();
        }
    }

    public final boolean bindLayer(LayerConfig obj) {
        // The layer is stored even when rejected, so PlayTask can still pass it to its callback.
        layer = obj;
        Object mMeta = layer.config;
        // Accepted only for a ShimmerLayer with a nonzero repeatCount, the same value
        // setupAnimation refuses to animate.
        if (mMeta instanceof ShimmerLayer) {
            ShimmerLayer shimmerLayer = (ShimmerLayer) mMeta;
            if (shimmerLayer.repeatCount != 0) {
                config = shimmerLayer;
                return true;
            }
        }
        // Rejection fires effect_failed and, when a reporter is set, an error event with code
        // 1003.
        dispatchEvent(EffectRenderer.EffectEvent.effect_failed);
        EngineReporter currentReporter = reporter;
        if (currentReporter != null && !TextUtils.isEmpty("layer info invalid")) {
            MonitorEvent.EventBuilder builder = new MonitorEvent.EventBuilder();
            builder.setCode(1003);
            builder.setMessage("layer info invalid");
            currentReporter.reportError(builder.build(), true);
            int logLevel = LogConfig.level;
        }
        return false;
    }

    @Deprecated
    public final void playAfterDelay(PlayCallback listener) {
        pendingTask = new PlayTask(this, listener);
        // layer.delay is in seconds: 1.5 posts the task after 1500 ms, and no layer means a zero
        // delay.
        MainThread2.postDelayed2(pendingTask, (long) (1000.0d * (layer == null ? 0.0d : layer.delay)));
    }

    public final void cancel() {
        if (pendingTask != null) {
            MainThread2.cancel(pendingTask);
            pendingTask = null;
        }
        // Also drops a start deferred until layout, so setupAnimation will not start it.
        startPending = false;
        if (animator != null) {
            if (animator.isStarted()) {
                // canceled is not set here, so the end event is effect_cancel only if
                // setCanceled(true) came first.
                animator.end();
            }
            playing = false;
        }
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setEventCallback(EffectRenderer effectRenderer) {
        this.eventCallback = effectRenderer;
    }

    public void setReporter(EngineReporter engineReporter) {
        this.reporter = engineReporter;
    }
}
