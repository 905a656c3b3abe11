package com.squareup.picasso.progressive;

import android.graphics.Bitmap;

/**
 * A partial image decoded from the bytes of a download so far.
 */
public final class p {
  public final Bitmap a;

  public p(Bitmap bitmap) {
    this.a = bitmap;
  }
}
