package com.squareup.picasso;

public interface E {
  /**
   * a_2.getSize passes Integer.MIN_VALUE for both width and height.
   */
  void a(int width, int height);
}
