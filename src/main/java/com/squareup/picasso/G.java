package com.squareup.picasso;

/**
 * 回调错误信息
 */
public interface G {
  /**
   * Receives an error message together with its throwable.
   */
  public abstract void a(String errMsg, Throwable throwable);
}
