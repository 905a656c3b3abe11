package com.squareup.picasso;

public interface SizeReadyCallback {
  /**
   * a_2.getSize passes Integer.MIN_VALUE for both width and height.
   */
  void onSizeReady(int width, int height);
}
