package com.squareup.picasso.progressive;

import android.graphics.Bitmap;

/**
 * A partial image decoded from the bytes of a download so far.
 */
public final class PartialImage {
  public final Bitmap bitmap;

  public PartialImage(Bitmap bitmap) {
    this.bitmap = bitmap;
  }
}
