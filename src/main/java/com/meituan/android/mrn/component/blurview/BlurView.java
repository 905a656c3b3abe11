/*
 * Renders a blurred copy of another view's drawing as this view's content. onDraw either posts
 * handleBlurRunnable when no cached bitmap exists, or stretches the cached bitmap over the view
 * and tints it with the overlay color. handleBlur draws the target view, or the window's content
 * view, into a downscaled bitmap offset to line up with this view, then blurs that bitmap in place
 * with a RenderScript intrinsic. refreshBlur drops the cache so the next draw rebuilds it, and the
 * setters call it when they change a value. The RenderScript context is released on detach and
 * created again lazily in onDraw.
 */
package com.meituan.android.mrn.component.blurview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;

public class BlurView extends View {
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    /**
     * Target whose drawing is captured; handleBlur fills it with the window's content view when it
     * is null.
     */
    protected View blurredView;

    private int overlayColor;
    /**
     * Divides the view size to get the bitmap size, so it must be set above zero through
     * setDownsampleFactor before the bitmap size is computed.
     */
    private int downsampleFactor;
    /**
     * True only while handleBlur draws the target into the bitmap; onDraw checks it so that a
     * nested draw of this view inside the target does nothing.
     */
    private boolean isDrawing = false;
    /**
     * Cached blurred result at reduced size; null means a new capture is needed on the next draw.
     */
    private Bitmap blurBmp = null;
    /**
     * Remembered so a recreated blur script gets the same radius; 0 leaves the script's default
     * radius in place.
     */
    private int blurRadius = 0;

    public BlurView(ThemedReactContext context) {
        this(context, null);
    }

    public BlurView(ThemedReactContext context, AttributeSet attrs) {
        super(context, attrs);
        initializeRenderScript(context);
    }

    @SuppressLint("NewApi")
    private void initializeRenderScript(Context context) {
        // onDraw calls this on every frame, so it only builds after construction or after
        // onDetachedFromWindow has nulled the context.
        if (renderScript != null) {
            return;
        }
        renderScript = RenderScript.create(context);
        // U8_4 matches the four 8-bit channels of the ARGB_8888 bitmap that gets blurred.
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        if (blurRadius > 0) {
            blurScript.setRadius(blurRadius);
        }
    }

    @SuppressLint("NewApi")
    protected void handleBlur() {
        if (renderScript == null) {
            return;
        }

        int width = this.getWidth();
        int height = this.getHeight();
        // There is nothing to capture before layout gives the view a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Fall back to the content view of the window when no target was set
        if (blurredView == null) {
            blurredView = getRootView().findViewById(android.R.id.content);
        }
        View root = blurredView;
        if (root == null) {
            return;
        }

        // The +1 keeps at least one pixel and covers the remainder of integer division, e.g. width
        // 1080 with factor 8 gives 135 + 1 = 136 bitmap pixels.
        int bmpWidth = width / downsampleFactor + 1;
        int bmpHeight = height / downsampleFactor + 1;
        blurBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        if (blurBmp == null) {
            return;
        }
        Canvas bmpCanvas = new Canvas(blurBmp);
        if (root instanceof ViewGroup) {
            Rect rect = new Rect();
            // The offset is applied before the scale, so it is converted to bitmap units, e.g.
            // left 200 of width 1080 with 136 bitmap pixels gives 200 / 1080 * 136 ≈ 25.2. If this
            // view is not a descendant of root, the exception leaves the canvas unshifted.
            try {
                ((ViewGroup) root).offsetDescendantRectToMyCoords(this, rect);
                float transX = (float) rect.left / width * bmpWidth;
                float transY = (float) rect.top / height * bmpHeight;
                bmpCanvas.translate(-transX, -transY);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Because it follows the translation, the target draws in its own pixel units but lands at
        // reduced size, e.g. 136 / 1080 ≈ 0.126.
        bmpCanvas.scale((float) bmpWidth / width, (float) bmpHeight / height);

        // The allocation takes its type from the still-empty bitmap; the real pixels are copied in
        // after the target has drawn.
        final Allocation input = Allocation.createFromBitmap(renderScript, blurBmp,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(renderScript, input.getType());

        // root.draw can reach this view's own onDraw when this view sits inside root, and the flag
        // turns that nested call into a no-op.
        isDrawing = true;
        root.draw(bmpCanvas);
        isDrawing = false;

        // Blurs the captured pixels into output and copies them back, so blurBmp ends up holding
        // the result; both allocations are freed here because each blur makes a new pair.
        input.copyFrom(blurBmp);
        blurScript.setInput(input);
        blurScript.forEach(output);
        output.copyTo(blurBmp);
        input.destroy();
        output.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching clears any stale bitmap, so the first draw triggers a fresh capture.
        refreshBlur();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the native RenderScript context; onDraw creates a new context and script if the
        // view draws again.
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initializeRenderScript(getContext());
        if (!isDrawing) {
            if (blurBmp == null) {
                // The blur runs in a posted task instead of inside this draw pass; that task
                // captures the target and then invalidates, so the next onDraw takes the cached
                // branch.
                post(handleBlurRunnable);
            } else {
                final int width = getWidth();
                final int height = getHeight();
                // Recomputes the same bitmap size handleBlur used, so scaling by width / bmpWidth
                // stretches the small bitmap over the full view, e.g. 1080 / 136 ≈ 7.94.
                final int bmpWidth = width / downsampleFactor + 1;
                final int bmpHeight = height / downsampleFactor + 1;
                canvas.save();
                canvas.scale((float) width / bmpWidth, (float) height / bmpHeight);
                canvas.drawBitmap(blurBmp, 0, 0, null);
                canvas.restore();
                // Drawn after restore, so the tint covers the whole view at normal scale on top of
                // the blurred image.
                canvas.drawColor(overlayColor);
            }
        }
    }

    private Runnable handleBlurRunnable = new Runnable() {
        @Override
        public void run() {
            handleBlur();
            invalidate();
        }
    };

    public void refreshBlur() {
        if (blurBmp != null) {
            // Recycling frees the old pixels before the reference is dropped. postInvalidate works
            // from any thread and leads onDraw to post a new capture.
            blurBmp.recycle();
            blurBmp = null;
        }
        postInvalidate();
    }

    /**
     * 设置模糊半径
     */
    @SuppressLint("NewApi")
    public void setBlurRadius(int radius) {
        // Applied to the live script and also stored so that initializeRenderScript can reapply it
        // after a detach recreates the script; ScriptIntrinsicBlur accepts radii above 0 up to 25.
        blurScript.setRadius(radius);
        blurRadius = radius;
        refreshBlur();
    }

    /**
     * 设置模糊对象
     */
    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        refreshBlur();
    }

    /**
     * 设置降低采样
     */
    public void setDownsampleFactor(int factor) {
        // Zero would break the bitmap-size division, so it is rejected; an unchanged factor keeps
        // the cached bitmap.
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }
        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            refreshBlur();
        }
    }

    /**
     * 视图上覆盖着一层颜色
     */
    public void setOverlayColor(int overlayColor) {
        // An unchanged color keeps the cache; a new color triggers a full recapture as well as a
        // redraw.
        if (this.overlayColor != overlayColor) {
            this.overlayColor = overlayColor;
            refreshBlur();
        }
    }

}
