/*
 * Receives a failure's error message together with its Throwable.
 */
package com.squareup.picasso;

/**
 * 回调错误信息
 */
public interface ErrorCallback {
  public abstract void onError(String errMsg, Throwable throwable);
}
