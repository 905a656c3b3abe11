/*
 * Shows one decoded bitmap as a non-animated drawable, scaled to fill its bounds through a
 * bitmap-filtering paint. Alpha and colour filter changes go to that paint, and the animation
 * methods do nothing.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;

/**
 * A still image: draws its bitmap over its bounds.
 */
public class PicassoBitmapDrawable extends PicassoDrawable {
  private final Bitmap bitmap;
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

  public PicassoBitmapDrawable(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /**
   * The decoded bitmap.
   */
  public final Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  public void draw(Canvas canvas) {
    // A null bitmap draws nothing. A recycled one is skipped too, because Canvas throws when asked
    // to draw a recycled bitmap.
    if (bitmap != null && !bitmap.isRecycled()) {
      canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // A null bitmap, or one with an alpha channel, reports TRANSLUCENT, so the view never assumes
    // the bounds are fully covered.
    return bitmap == null || bitmap.hasAlpha() ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
  }

  @Override
  public int getIntrinsicWidth() {
    // -1 is the Drawable value for "no intrinsic size", returned here when there is no bitmap.
    return bitmap == null ? -1 : bitmap.getWidth();
  }

  @Override
  public int getIntrinsicHeight() {
    return bitmap == null ? -1 : bitmap.getHeight();
  }

  @Override
  public boolean isAnimated() {
    return false;
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public boolean isRunning() {
    return false;
  }
}
