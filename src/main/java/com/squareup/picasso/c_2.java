package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class c_2 implements Transformation {
  protected int a;
  protected int b;

  public c_2(Context context) {
    // 返回值未被保存
    context.getApplicationContext();
  }

  /**
   * Stores the width in a and the height in b.
   */
  public final void b(int width, int height) {
    this.a = width;
    this.b = height;
  }

  /**
   * Takes the bitmap from com.bumptech.glide.n.e() instead of creating it with
   * Bitmap.createBitmap.
   */
  protected final Bitmap a(int width, int height, Bitmap.Config config) {
    return com.bumptech.glide.n.e().e(width, height, config);
  }

}
