package com.squareup.picasso;

public interface SizeReadyCallback {
  /**
   * SimpleBitmapTarget.getSize passes Integer.MIN_VALUE for both width and height.
   */
  void onSizeReady(int width, int height);
}
