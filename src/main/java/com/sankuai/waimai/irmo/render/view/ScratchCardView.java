/*
 * Turns finger strokes into erased pixels on a cover bitmap and into cleared cells of a 20 by 20
 * grid. Touch events feed scratch, which punches a transparent line into the bitmap and marks
 * every cell whose centre lies within half the touch width of the stroke. The threshold is checked
 * only when the finger lifts or the gesture is cancelled, so completion follows a lift even if the
 * share was passed mid-stroke. reveal fades the remaining cover by lowering the alpha of the paint
 * that onDraw uses, then drops the bitmap and notifies the listener.
 */
package com.sankuai.waimai.irmo.render.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * A cover that the finger scratches off. The view is cut into a grid of cells; a cell counts as
 * cleared once the finger's stroke passes over its centre. When the cleared share reaches
 * clearPercent, the rest of the cover fades out over animDuration and the card is complete. The
 * listener hears of the first scratch and of the completion.
 */
public class ScratchCardView extends View {

    public interface ScratchCardListener {
        void onScratchStateChanged(boolean scratching);

        void onScratchCompleted();
    }

    /**
     * 20 by 20 gives 400 cells, each 0.25 percent of the card; the default 60 percent needs 240
     * cleared cells.
     */
    private static final int GRID = 20;

    private final boolean[] cleared = new boolean[GRID * GRID];
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverPaint = new Paint();
    private float touchWidth = 40f;
    /**
     * Compared against getClearedPercent, which tops out at 100, so a value above 100 can never
     * trigger the reveal.
     */
    private float clearPercent = 60f;
    private long animDuration = 300L;
    private Drawable coverDrawable;
    private Bitmap cover;
    private Canvas coverCanvas;
    private ScratchCardListener listener;
    private float lastX;
    private float lastY;
    /**
     * Set on the first touch and not reset, so onScratchStateChanged(true) fires once per view.
     */
    private boolean scratched;
    /**
     * Once set, touches are ignored and drawCover no longer rebuilds the cover.
     */
    private boolean completed;

    public ScratchCardView(Context context) {
        super(context);
        // CLEAR mode makes every stroke turn the bitmap's pixels fully transparent. The round cap
        // gives each stroke a round end, which matches the circular hit test in scratch.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(touchWidth);
    }

    public void setTouchWidth(float width) {
        // Non-positive widths are ignored. The paint width and the hit radius in scratch both read
        // this value, so they stay in step.
        if (width > 0) {
            touchWidth = width;
            erasePaint.setStrokeWidth(width);
        }
    }

    public void setClearPercent(float percent) {
        if (percent > 0) {
            clearPercent = percent;
        }
    }

    public void setAnimDuration(long duration) {
        // A negative duration becomes 0, which fades the cover at once.
        animDuration = Math.max(0L, duration);
    }

    public void setScratchCardListener(ScratchCardListener listener) {
        this.listener = listener;
    }

    public void setCoverDrawable(Drawable drawable) {
        coverDrawable = drawable;
        // Rebuilding the cover also resets all cleared cells, so progress starts over with the new
        // image.
        drawCover();
        invalidate();
    }

    /** The share of the cover cleared so far, 0 to 100. */
    private float getClearedPercent() {
        int count = 0;
        for (boolean cell : cleared) {
            if (cell) {
                count++;
            }
        }
        // For example, 240 cleared cells out of 400 give 60.
        return count * 100f / cleared.length;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cover bitmap must match the view's size, so a resize redraws it from the drawable.
        drawCover();
    }

    private void drawCover() {
        // Before the first layout the size is 0 and nothing is built, which is why onSizeChanged
        // calls this again. After completion the cover stays gone.
        if (getWidth() <= 0 || getHeight() <= 0 || completed) {
            return;
        }
        cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        if (coverDrawable != null) {
            coverDrawable.setBounds(0, 0, getWidth(), getHeight());
            coverDrawable.draw(coverCanvas);
        }
        // A new cover has no scratched area, so the grid must agree with it.
        Arrays.fill(cleared, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, coverPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets touches pass through to whatever lies below once the card is
        // done or has no cover yet.
        if (completed || cover == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // A zero-length stroke still clears the cells around the touch point, because
                // scratch always samples at least its two end points.
                scratch(x, y, x, y);
                if (!scratched) {
                    scratched = true;
                    if (listener != null) {
                        listener.onScratchStateChanged(true);
                    }
                }
                // Claiming the down event is what makes the view receive the following moves.
                return true;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, with the default 60 and 250 of 400 cells cleared (62.5), lifting
                // the finger starts the reveal.
                if (getClearedPercent() >= clearPercent) {
                    reveal();
                }
                return true;
            default:
                return false;
        }
    }

    private void scratch(float fromX, float fromY, float toX, float toY) {
        coverCanvas.drawLine(fromX, fromY, toX, toY, erasePaint);
        float length = (float) Math.hypot(toX - fromX, toY - fromY);
        // Samples the stroke every quarter of the touch width. For example, a 100 px move with a
        // 40 px width gives a 10 px step, 10 steps and 11 sample points, so no cell centre falls
        // through a gap between samples.
        int steps = Math.max(1, (int) Math.ceil(length / (touchWidth / 4f)));
        float cellW = getWidth() / (float) GRID;
        float cellH = getHeight() / (float) GRID;
        float radius = touchWidth / 2f;
        for (int s = 0; s <= steps; s++) {
            float px = fromX + (toX - fromX) * s / steps;
            float py = fromY + (toY - fromY) * s / steps;
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    float cx = (col + 0.5f) * cellW;
                    float cy = (row + 0.5f) * cellH;
                    // In a 400 by 400 view each cell is 20 by 20, so cell (0,0) has its centre at
                    // (10,10); with a 40 px width it clears when a sample lies within 20 px of
                    // that point.
                    if (Math.hypot(cx - px, cy - py) <= radius) {
                        cleared[row * GRID + col] = true;
                    }
                }
            }
        }
        invalidate();
    }

    private void reveal() {
        // Set first so no touch can scratch or trigger a second reveal while the fade runs.
        completed = true;
        ValueAnimator fade = ValueAnimator.ofInt(255, 0);
        fade.setDuration(animDuration);
        fade.addUpdateListener(animation -> {
            // onDraw draws the cover with coverPaint, so each animation frame lowers the cover's
            // opacity.
            coverPaint.setAlpha((Integer) animation.getAnimatedValue());
            invalidate();
        });
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The bitmap is dropped only after the fade, and the listener hears of completion
                // only once the cover is gone.
                cover = null;
                invalidate();
                if (listener != null) {
                    listener.onScratchCompleted();
                }
            }
        });
        fade.start();
    }
}
