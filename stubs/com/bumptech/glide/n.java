package com.bumptech.glide;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the image library's entry class that the in-house loader was built on: only the
 * bitmap pool (e()) and the per-view clear (b) that the code calls.
 */
public final class n {

  private static final n a = new n();

  /** The bitmap pool; it creates a fresh bitmap for each call. */
  public static n e() {
    return a;
  }

  public Bitmap e(int width, int height, Bitmap.Config config) {
    return Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
  }

  /** Clears what a view shows; results still in flight for it are dropped by a newer request. */
  public static void b(View view) {
    if (view instanceof android.widget.ImageView) {
      ((android.widget.ImageView) view).setImageDrawable(null);
    }
  }
}
