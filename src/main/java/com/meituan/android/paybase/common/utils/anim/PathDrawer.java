/*
 * Base for a path drawn over time. The constructor samples the path once into points. Each draw
 * call measures time since the first frame, turns it into a drawn fraction via translateCurve and
 * an angle via rotateCurve, and draws that part of the points. Subclasses supply getDuration,
 * where -1 means the run never ends, and initPoints, which runs inside this constructor before
 * subclass field initializers. A repeatCount of -1 loops forever.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public abstract class PathDrawer {
    protected KeyframeInterpolator translateCurve;
    protected KeyframeInterpolator rotateCurve;
    private long startTime;
    private int pauseOffset = 0;
    private float[] points;
    // 绘制次数，为1时重置开始时间
    private int startCount;

    /** 执行次数，默认是只执行一次 */
    protected int repeatCount;

    private Paint paint;

    public PathDrawer(Path path) {
        //init params
        initPoints();
        //init path
        if (path != null) {
            points = AnimUtils.samplePath(path);
        }

        startCount = 0;
        repeatCount = 1;
    }

    protected final void resetStartTime() {
        startTime = System.currentTimeMillis();
    }

    public final PathDrawer setStartDelay() {
        // Delays the first run by 120 ms: the elapsed time stays negative during that time, so
        // draw returns without drawing.
        pauseOffset = 120;
        return this;
    }

    public final PathDrawer setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    protected final int getElapsedTime() {
        return (int) (System.currentTimeMillis() - startTime - pauseOffset);
    }

    public abstract int getDuration();

    protected abstract void initPoints();

    public final PathDrawer start() {
        resetStartTime();
        this.startCount = 0;
        return this;
    }

    public final void draw(Canvas canvas) {
        startCount++;
        // The clock starts at the first drawn frame, not at start().
        if (startCount == 1) {
            resetStartTime();
        }

        if (getElapsedTime() < 0) {
            return;
        }

        //时间超过循环时间才进行该任务。
        if (getDuration() != -1 && getDuration() < getElapsedTime()) {
            boolean repeat = false;

            // Example: repeatCount 3 restarts at the first two ends (3 to 2, then 2 to 1) and
            // stops at the third; after stopping, draw returns without drawing anything.
            if (repeatCount == -1) {
                repeat = true;
            } else if (repeatCount > 1) {
                repeat = true;
                repeatCount = repeatCount - 1;
            }

            if (!repeat) {
                return;
            }
            startCount = 0;
            resetStartTime();
            // The start delay applies only to the first run.
            pauseOffset = 0;
        }


        //start drawing
        if (points != null) {
            final int ts = getElapsedTime();
            float offset = 0;
            if (translateCurve != null) {
                // This offset is the fraction of sample points drawn, which rotateSamples clamps
                // to [0,1].
                offset = translateCurve.interpolate(ts);
            }

            // save and restore keep the rotation from affecting later drawing on this canvas.
            canvas.save();
            canvas.translate(0, 0);
            if (rotateCurve != null) {
                float angle = rotateCurve.interpolate(ts);
                canvas.rotate(angle, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            }
            canvas.drawPoints(AnimUtils.rotateSamples(points, offset), getPaint());
            canvas.restore();
        }
    }

    protected final KeyframeInterpolator getTranslateCurve() {
        if (translateCurve == null) {
            translateCurve = new KeyframeInterpolator();
        }
        return translateCurve;
    }

    protected final KeyframeInterpolator getRotateCurve() {
        if (rotateCurve == null) {
            rotateCurve = new KeyframeInterpolator();
        }
        return rotateCurve;
    }

    public final Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
        }
        return paint;
    }
}
