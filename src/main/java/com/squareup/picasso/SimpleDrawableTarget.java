package com.squareup.picasso;

import android.graphics.drawable.Drawable;

/**
 * A load target that receives the drawable; every callback does nothing by default.
 */
public abstract class SimpleDrawableTarget {

  /**
   * Tells the loader the size to decode to; Integer.MIN_VALUE for both keeps the original size.
   */
  public void getSize(SizeReadyCallback cb) {
    cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  public void onLoadStarted(Drawable placeholder) {
  }

  public void onLoadFailed(Exception e, Drawable errorDrawable) {
  }

  public void onResourceReady(PicassoDrawable resource, Picasso.LoadedFrom from) {
  }
}
