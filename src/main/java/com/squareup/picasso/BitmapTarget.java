/*
 * Receives the placeholder before a bitmap load, then either the bitmap with its source or an
 * error drawable.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface BitmapTarget {
  void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);
  void onBitmapFailed(Drawable errorDrawable);
  void onPrepareLoad(Drawable placeHolderDrawable);
}
