/*
 * Draws a quarter-circle arc over the image and spins it by rescheduling one Runnable: attaching
 * starts the chain, each step advances the angle, redraws and posts itself again, and detaching
 * clears the flag and removes the pending step so the chain stops.
 */
package com.meituan.android.paycommon.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with a loading arc turning round it while the view is attached.
 */
public class LoadingCircleWithCenterImageView extends ImageView {
    /**
     * At 16 ms and 6 degrees a step, a full turn takes 60 steps, about one second.
     */
    private static final long FRAME_MS = 16;
    private static final int STEP_DEGREES = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Runnable frame = LoadingCircleTask.create(this);
    private int angle;
    private boolean running;

    public LoadingCircleWithCenterImageView(Context context) {
        this(context, null);
    }

    public LoadingCircleWithCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.parseColor("#FF06C1AE"));
    }

    /** One animation step: turns the arc and schedules the next step while running. */
    static void access$4100(LoadingCircleWithCenterImageView view) {
        // Keeps the angle in 0 to 354, e.g. 354 + 6 wraps to 0.
        view.angle = (view.angle + STEP_DEGREES) % 360;
        view.invalidate();
        if (view.running) {
            view.postDelayed(view.frame, FRAME_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag first means no step that still runs after detach posts another one.
        running = false;
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by the stroke width so the 4-pixel stroke stays inside the view's edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 90, false, paint);
    }
}
