package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;

/**
 * A still image: draws its bitmap over its bounds.
 */
public class q extends PicassoDrawable {
  private final Bitmap a;
  private final Paint b = new Paint(Paint.FILTER_BITMAP_FLAG);

  public q(Bitmap bitmap) {
    this.a = bitmap;
  }

  /**
   * The decoded bitmap.
   */
  public final Bitmap a() {
    return a;
  }

  @Override
  public void draw(Canvas canvas) {
    if (a != null && !a.isRecycled()) {
      canvas.drawBitmap(a, null, getBounds(), b);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    b.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    b.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return a == null || a.hasAlpha() ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
  }

  @Override
  public int getIntrinsicWidth() {
    return a == null ? -1 : a.getWidth();
  }

  @Override
  public int getIntrinsicHeight() {
    return a == null ? -1 : a.getHeight();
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
