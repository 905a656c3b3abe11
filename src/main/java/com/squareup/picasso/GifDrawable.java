package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * An animated (GIF) image. It shows its first decoded frame; start and stop track the play state
 * and the loop count the caller asks for.
 */
public class GifDrawable extends PicassoBitmapDrawable {
  private int loopCount = -1;
  private boolean running;

  public GifDrawable(Bitmap firstFrame) {
    super(firstFrame);
  }

  /**
   * How many times the animation plays; -1 loops forever.
   */
  @Override
  public void setLoopCount(int loopCount) {
    this.loopCount = loopCount;
  }

  public int getLoopCount() {
    return loopCount;
  }

  @Override
  public boolean isAnimated() {
    return true;
  }

  @Override
  public void start() {
    running = true;
    invalidateSelf();
  }

  @Override
  public void stop() {
    running = false;
  }

  @Override
  public boolean isRunning() {
    return running;
  }
}
