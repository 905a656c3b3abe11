/*
 * Its three load callbacks do nothing unless overridden; getSize reports Integer.MIN_VALUE for
 * both sides at once, and setTarget only stores the h.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class SimpleBitmapTarget {
  com.bumptech.glide.request.target.h target;

  public void onPrepareLoad(Drawable placeHolderDrawable) {
  }

  public void onBitmapFailed(Exception e, Drawable errorDrawable) {
  }

  public void onBitmapLoaded(Bitmap resource, Picasso.LoadedFrom from) {
  }

  public void getSize(SizeReadyCallback cb) {
    cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  void setTarget(com.bumptech.glide.request.target.h target) {
    this.target = target;
  }
}
