package com.bumptech.glide.request.target;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

import com.squareup.picasso.PicassoDrawable;

/**
 * Stand-in for the image library's square wrapper: shows a drawable as a square of the given
 * side, passing drawing and play state to it.
 */
public class g extends PicassoDrawable {
  private final PicassoDrawable a;
  private final int b;

  public g(PicassoDrawable wrapped, int side) {
    this.a = wrapped;
    this.b = side;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    a.setBounds(bounds);
  }

  @Override
  public void draw(Canvas canvas) {
    a.draw(canvas);
  }

  @Override
  public int getIntrinsicWidth() {
    return b;
  }

  @Override
  public int getIntrinsicHeight() {
    return b;
  }

  @Override
  public void setAlpha(int alpha) {
    a.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    a.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return a.getOpacity();
  }

  @Override
  public boolean isAnimated() {
    return a.isAnimated();
  }

  @Override
  public void setLoopCount(int loopCount) {
    a.setLoopCount(loopCount);
  }

  @Override
  public void start() {
    a.start();
  }

  @Override
  public void stop() {
    a.stop();
  }

  @Override
  public boolean isRunning() {
    return a.isRunning();
  }
}
