package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapTransformation implements Transformation {
  protected int width;
  protected int height;

  public BitmapTransformation(Context context) {
    // 返回值未被保存
    context.getApplicationContext();
  }

  /**
   * Stores the width and the height.
   */
  public final void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Takes the bitmap from com.bumptech.glide.n.e() instead of creating it with
   * Bitmap.createBitmap.
   */
  protected final Bitmap getBitmap(int width, int height, Bitmap.Config config) {
    return com.bumptech.glide.n.e().e(width, height, config);
  }

}
