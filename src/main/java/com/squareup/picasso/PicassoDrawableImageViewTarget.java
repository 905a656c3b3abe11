/*
 * Shows PicassoDrawable results in an ImageView. A still image that is near square in a
 * near-square view is wrapped in a g built with the view width. The result is shown through the
 * e_2 animation or set directly, then kept, given the loop count and started. onStart and onStop
 * start and stop the kept drawable, and a failure shows the error drawable. b, a superclass field,
 * is cast to ImageView at each use.
 */
package com.squareup.picasso;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class PicassoDrawableImageViewTarget extends com.bumptech.glide.request.target.c_2 {
  private PicassoDrawable resource;
  private int maxLoopCount;

  public PicassoDrawableImageViewTarget(ImageView target, int loopCount) {
    super(target);
    this.maxLoopCount = loopCount;
  }

  /**
   * Throws ClassCastException if the object is not a PicassoDrawable.
   */
  @Override protected final void k(Object object) {
    PicassoDrawable drawable = (PicassoDrawable) object;
    ((ImageView) b).setImageDrawable(drawable);
  }

  @Override
  public final void onStart() {
    // resource is null until showResource has run once, so start and stop before the first load
    // do nothing.
    if (resource != null) {
      resource.start();
    }
  }

  @Override
  public final void onStop() {
    if (resource != null) {
      resource.stop();
    }
  }

  @Override
  public void a(Object object, com.bumptech.glide.request.animation.e_2 glideAnimation) {
    onResourceReady((PicassoDrawable) object, glideAnimation);
  }

  @Override
  public void e(Exception e, Drawable errorDrawable) {
    setDrawable(errorDrawable);
  }

  public void onResourceReady(PicassoDrawable resource,
      com.bumptech.glide.request.animation.e_2<? super PicassoDrawable> glideAnimation) {
    showResource(resource, glideAnimation);
  }

  final void showResource(PicassoDrawable drawable,
      com.bumptech.glide.request.animation.e_2<? super PicassoDrawable>
      animation) {
    // 非动图时，若控件与图片的宽高比都接近 1:1，则按控件宽度包装图片
    if (!drawable.isAnimated()) {
      // A zero height makes a ratio infinite or NaN, which fails the check below, so nothing is
      // wrapped.
      float width = ((ImageView) b).getWidth();
      width /= ((ImageView) b).getHeight();
      float width2 = drawable.getIntrinsicWidth();
      width2 /= drawable.getIntrinsicHeight();
      // 误差在0.05之间则算是1:1的图片
      if (Math.abs(width - 1) <= 0.05f && Math.abs(width2 - 1) <= 0.05f) {
        drawable = new com.bumptech.glide.request.target.g(drawable, ((ImageView) b).getWidth());
      }
    }

    if (animation == null || !animation.a(drawable, this)) {
      ((ImageView) b).setImageDrawable(drawable);
    }
    resource = drawable;
    drawable.setLoopCount(maxLoopCount); // 重复几次
    drawable.start();
  }

  final void setDrawable(Drawable placeholder) {
    ((ImageView) b).setImageDrawable(placeholder);
  }
}
