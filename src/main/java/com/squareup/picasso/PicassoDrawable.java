package com.squareup.picasso;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A drawable the loader hands to its targets: a still bitmap (PicassoBitmapDrawable) or an
 * animated image (GifDrawable).
 */
public abstract class PicassoDrawable extends Drawable implements Animatable {

  /**
   * True when the image has more than one frame to play.
   */
  public abstract boolean isAnimated();

  /**
   * How many times an animated image plays; a still image has nothing to repeat.
   */
  public void setLoopCount(int loopCount) {
  }
}
