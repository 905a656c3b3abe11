/*
 * Draws a single image drawable directly onto a canvas inside the self-render tree, without a real
 * Android view. An inner adapter passes this node's size, sign, context and drawable to an
 * ImageDrawableHelper, which calls back through setDrawable2 when it has a new drawable. onDraw
 * takes one of two paths. If the helper is in repeat mode and has a shader paint, it fills the
 * host box with that paint. Otherwise it scales the drawable into the box with a matrix from
 * ImageMatrixHelper. A color filter and the drawable's visibility are kept in step whenever the
 * drawable, the filter or the attachment state changes.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.fabric.selfrender.ui.BaseViewUI;
import com.facebook.newarch.react.uimanager.CanvasClipHelper;
import com.facebook.newarch.react.uimanager.UIElementManager;
import com.facebook.newarch.react.views.image.ImageDrawableHelper;
import com.facebook.newarch.react.views.image.ImageHostView;
import com.facebook.newarch.react.views.image.ImageMatrixHelper;
import com.meituan.android.common.weaver.interfaces.virtual.DrawableVirtualNode;

public final class ImageDrawableUI extends BaseViewUI
  implements Drawable.Callback, DrawableVirtualNode {

  /**
   * The drawable drawn by onDraw. While it is held, its callback points at this node so its
   * invalidations trigger a redraw here.
   */
  private Drawable drawable;
  /**
   * Created in the constructor before the helper, because the helper is built with this adapter.
   */
  private DrawableHostAdapter drawableHost;
  private ImageDrawableHelper imageHelper;
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private Matrix drawMatrix = new Matrix();
  private ColorFilter colorFilter = null;
  /**
   * Decides whether updateColorFilter installs colorFilter or clears any filter from the drawable
   * and the helper's paint.
   */
  private boolean colorFilterApplied = false;
  /**
   * Static, so it is shared by every instance, and each constructor overwrites it from the
   * application's target SDK.
   */
  private static boolean isTargetSdkBelow24 = false;

  /**
   * Forwards each DrawableHost call to the owning node. The helper therefore sees the node's sign
   * as its id and reaches setDrawable2 through setDrawable.
   */
  private final class DrawableHostAdapter implements DrawableHost {
    private ImageDrawableUI owner;

    public DrawableHostAdapter(ImageDrawableUI owner) {
      this.owner = owner;
    }

    @Override
    public boolean isParentAttached() {
      // Returns false when there is no draw parent, so callers never dereference a null parent.
      if (getDrawParent() == null) {
        return false;
      }
      return getDrawParent().isAttachedToWindow();
    }

  @Override
    public Drawable getDrawable() {
      return owner.getIcon();
    }

    @Override
    public void setDrawable(Drawable drawable) {
      owner.setDrawable2(drawable);
    }

    @Override
    public ReactContext getContext() {
      return owner.getContext();
    }

    @Override
    public int getHeight() {
      return owner.getHeight();
    }


    @Override
    public int getId() {
      return owner.getSign();
    }

    @Override
    public int getWidth() {
      return owner.getWidth();
    }

    @Override
    public void invalidate() {
      owner.invalidate();
    }
  }

  public ImageDrawableUI(ReactContext context, int sign, String rootTag, UIElementManager manager) {
    super(context, sign, rootTag, manager);
    drawableHost = new DrawableHostAdapter(this);
    imageHelper = new ImageDrawableHelper(context, drawableHost);
    isTargetSdkBelow24 = this.mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N;
  }

  @Override
  public void setSign(int sign, String activityContext) {
    super.setSign(sign, activityContext);
  }

  /**
   * Keeps the helper's bounds in step with the node's position using the current size. For
   * example, l=10, t=20 with a 100x50 node gives bounds (10, 20, 110, 70).
   */
  @Override
  public void setPosition(int l, int t) {
    int r = getWidth() + l;
    int b = getHeight() + t;
    imageHelper.setBounds(l, t, r, b);
    Rect drawingRect = new Rect(l, t, r, b);
    super.setPosition(l, t);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Clipping is applied before either drawing path, so both respect this node's clip.
    CanvasClipHelper.clip(this, canvas);
    if (drawable == null) {
      return; // nothing to draw
    }
    try{
      // Repeat mode needs both a helper paint and a shader on it. Without them, drawing falls
      // through to the matrix path.
      if (imageHelper.isRepeat() && imageHelper.getPaint() != null && imageHelper.getPaint().getShader() != null) {
          canvas.drawRect(
            0,
            0,
            drawableHost.getWidth(),
            drawableHost.getHeight(),
            imageHelper.getPaint());
      } else {
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The drawable keeps its intrinsic bounds and only the matrix scales it to the host box.
        // Android reports -1 when there is no intrinsic size, and the host box size is used then.
        if (dw <= 0) {
          dw = drawableHost.getWidth();
        }
        if (dh <= 0) {
          dh = drawableHost.getHeight();
        }
        // The matrix maps the dw x dh drawable into the host box according to the helper's scale
        // type.
        ImageMatrixHelper.computeMatrix(drawMatrix, drawableHost, dw, dh, imageHelper.getScaleType());

        drawable.setBounds(0, 0, dw, dh);
        // save/restore in a finally block keeps the concatenated matrix from leaking into later
        // drawing, even if draw throws.
        canvas.save();
        try {
          canvas.concat(drawMatrix);
          drawable.draw(canvas);
        } finally {
          canvas.restore();
        }
      }
    } catch (RuntimeException e) {
      Log.w("ImageDrawableUI", "drawable draw failed", e);
    }
  }

  @Override
  public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long l) {
  }

  @Override
  public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
  }

  @Override
  public void invalidateDrawable(@NonNull Drawable dr) {
    invalidate();
  }

  /**
   * mutate() is called before the filter is set so that other drawables sharing the same constant
   * state are not tinted too. The helper's paint gets the same filter, so the repeat path matches
   * the matrix path.
   */
  private void updateColorFilter() {
    if (this.colorFilterApplied) {
      if (drawable != null) {
        drawable.mutate();
        drawable.setColorFilter(colorFilter);
      }
      if (imageHelper.getPaint() != null) {
        imageHelper.getPaint().setColorFilter(colorFilter);
      }
    } else {
      if (drawable != null) {
        drawable.clearColorFilter();
      }
      if (imageHelper.getPaint() != null) {
        imageHelper.getPaint().setColorFilter(null);
      }
    }
  }

  /**
   * Does nothing when no filter is set. Otherwise it clears the filter from both the drawable and
   * the paint and redraws.
   */
  public void clearColorFilter() {
    if (colorFilter != null) {
      colorFilter = null;
      colorFilterApplied = false;
      updateColorFilter();
      invalidate();
    }
  }

  /**
   * A new filter object is built on each call, so the reference comparison always differs and the
   * filter is always reapplied and redrawn.
   */
  public void setColorFilter2(int color, PorterDuff.Mode mode) {
    PorterDuffColorFilter tempColorFilter = new PorterDuffColorFilter(color, mode);
    if (colorFilter != tempColorFilter) {
      colorFilter = tempColorFilter;
      colorFilterApplied = true;
      updateColorFilter();
      invalidate();
    }
  }

  public ImageDrawableHelper getImageHelper() {
    return imageHelper;
  }

  public void resetImage() {
    imageHelper.reset();
  }

  /**
   * drawableIsChanged is true only when the drawable passed in is the one already held. For a
   * different drawable on SDK 24 and above, the old one is hidden if attached, and the new one is
   * made visible only when attached and VISIBLE, with its animation restarted. Passing the same
   * drawable again skips that toggle on SDK 24 and above. Below SDK 24, visibility is always set
   * from getVisibility alone. A null argument just detaches the old drawable.
   */
  public void setDrawable2(Drawable drawable) {
    boolean drawableIsChanged = false;
    if (this.drawable != null) {
      drawableIsChanged = this.drawable == drawable;
      this.drawable.setCallback(null);
      if (!isTargetSdkBelow24 && !drawableIsChanged && isAttachedToWindow()) {
        this.drawable.setVisible(false, false);
      }
    }
    this.drawable = drawable;
    if (this.drawable != null) {
      this.drawable.setCallback(this);
      if (!drawableIsChanged || isTargetSdkBelow24) {
        this.drawable.setVisible(
          isTargetSdkBelow24 ? getVisibility() == View.VISIBLE : isAttachedToWindow() && getVisibility() == View.VISIBLE,
          true
        );
      }
      // Reapplies the current filter state, so a newly set drawable picks up a filter chosen
      // earlier.
      updateColorFilter();
    }
    invalidate();
  }

  @Override
  public Drawable getIcon() {
    // Also serves the adapter's getDrawable, so the helper sees the same drawable that onDraw
    // uses.
    return this.drawable;
  }

  @Override
  public String getTestClassName() {
    return ImageHostView.class.getName();
  }

  @Override
  public void onAttach() {
    super.onAttach();
    if (this.drawable != null) {
      // Attach and detach toggle drawable visibility without a restart, which lets animated
      // drawables pause and resume.
      this.drawable.setVisible(true, false);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (this.drawable != null) {
      this.drawable.setVisible(false, false);
    }
  }
}
