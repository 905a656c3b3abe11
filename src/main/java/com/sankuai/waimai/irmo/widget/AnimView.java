/*
 * Container view that stretches every child to its own size and paints LayerRenderer decoration
 * around them: the border before the children and the mask before each child. Radius and frame
 * progress reach the renderer through setRadius, setFrameProgress and reset, and onLayout gives it
 * the bounds. Renderer failures are caught and passed to the error listener, and with no listener
 * they are dropped.
 */
package com.sankuai.waimai.irmo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.waimai.foundation.utils.log.LogConfig;
import com.sankuai.waimai.irmo.render.bean.anim.AnimCallbacks;

public final class AnimView extends ViewGroup {
    private final LayerRenderer renderer;
    private AnimCallbacks.Callback<Throwable> errorListener;

    public AnimView(Context context) {
        super(context, null, -1);
        renderer = new LayerRenderer();
        // Below Android P the view is switched to a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(1, null);
        }
    }

    public final void reset() {
        int logLevel = LogConfig.level;
        try {
            // Sends frame 0 and progress 0 to the renderer, then invalidates so the change is
            // drawn.
            renderer.setFrame(0, 0.0f);
        } catch (Throwable e) {
            if (errorListener != null) {
                errorListener.onCallback(e);
            }
        }
        invalidate();
    }

    public final void setRadius(float radius) {
        try {
            renderer.setCornerRadius(radius);
        } catch (Throwable e) {
            if (errorListener != null) {
                errorListener.onCallback(e);
            }
        }
    }

    /**
     * Unlike reset, this does not invalidate, so the new frame appears on the next redraw.
     */
    public final void setFrameProgress(int frame, float progress) {
        try {
            renderer.setFrame(frame, progress);
        } catch (Throwable e) {
            if (errorListener != null) {
                errorListener.onCallback(e);
            }
        }
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        try {
            // The border is painted first so children draw over it; save and restore bracket the
            // child pass.
            renderer.drawContent(canvas);

            canvas.save();
            super.dispatchDraw(canvas);
            canvas.restore();
        } catch (Throwable e) {
            if (errorListener != null) {
                errorListener.onCallback(e);
            }
        }
    }

    @Override
    protected final boolean drawChild(Canvas canvas, View view, long drawingTime) {
        try {
            // Runs once per child, so the mask is painted beneath every child; a failure skips
            // that child by returning false.
            renderer.drawShadow(canvas);
            return super.drawChild(canvas, view, drawingTime);
        } catch (Throwable e) {
            if (errorListener != null) {
                errorListener.onCallback(e);
            }
            return false;
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt;
        // An all-zero frame is ignored; any other frame, even an empty one, proceeds.
        if (left == 0 && top == 0 && bottom == 0 && right == 0) {
            return;
        }
        // Each child fills this view; only the first child's frame sets the renderer bounds.
        for (int i = 0; i < getChildCount(); i++) {
            // Example: frame (10, 20, 110, 70) measures each child exactly 100 by 50 and places it
            // at (0, 0), so the renderer bounds become (0, 0, 100, 50).
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
        if (getChildCount() > 0 && (childAt = getChildAt(0)) != null) {
            renderer.setBounds(childAt.getLeft(), childAt.getTop(), childAt.getRight(), childAt.getBottom());
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only children present now receive the alpha; ones added later keep their own.
        int childCount = getChildCount();
        int i = 0;
        while (i < childCount) {
            getChildAt(i).setAlpha(alpha);
            i++;
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        int childCount = getChildCount();
        int i = 0;
        while (i < childCount) {
            getChildAt(i).setBackgroundColor(color);
            i++;
        }
    }

    public void setErrorListener(AnimCallbacks.Callback<Throwable> listener) {
        errorListener = listener;
    }
}
