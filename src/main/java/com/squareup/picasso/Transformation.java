package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * 实现此接口对图片进行自定义转换。
 */
public interface Transformation {
  /**
   * 转换
   *
   * @param input 转换的图片
   * @return 转换后的图片
   */
  Bitmap transform(Bitmap input);

  /**
   * 返回此转换的标识
   */
  String key();
}
