package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * An animated (GIF) image. It shows its first decoded frame; start and stop track the play state
 * and the loop count the caller asks for.
 */
public class v extends PicassoBitmapDrawable {
  private int c = -1;
  private boolean d;

  public v(Bitmap firstFrame) {
    super(firstFrame);
  }

  /**
   * How many times the animation plays; -1 loops forever.
   */
  @Override
  public void setLoopCount(int loopCount) {
    this.c = loopCount;
  }

  public int getLoopCount() {
    return c;
  }

  @Override
  public boolean isAnimated() {
    return true;
  }

  @Override
  public void start() {
    d = true;
    invalidateSelf();
  }

  @Override
  public void stop() {
    d = false;
  }

  @Override
  public boolean isRunning() {
    return d;
  }
}
