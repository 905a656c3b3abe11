/*
 * Wraps a c_2 request and passes each overridden call, including pause, clear, recycle and the
 * single-letter methods, straight to it, returning its results unchanged and adding no behavior.
 */
package com.squareup.picasso;

/**
 * 装饰：全部调用转发给被包装的对象
 */
public final class ForwardingRequest implements com.bumptech.glide.request.c_2 {

  /**
   * Set only by the constructor; if it is null, every forwarded call throws NullPointerException.
   */
  private com.bumptech.glide.request.c_2 request;

  public ForwardingRequest(com.bumptech.glide.request.c_2 request) {
    this.request = request;
  }

  @Override
  public final void clear() {
    request.clear();
  }

  @Override
  public final void pause() {
    request.pause();
  }

  @Override
  public final void recycle() {
    request.recycle();
  }

  @Override
  public final boolean c() {
    return request.c();
  }

  @Override
  public final void d(boolean onlyCache) {
    request.d(onlyCache);
  }

  @Override
  public final void e(RequestTrace requestTrace) {
    request.e(requestTrace);
  }

  @Override
  public final RequestTrace f() {
    return request.f();
  }

  @Override
  public final void g() {
    request.g();
  }

  @Override
  public final boolean isRunning() {
    return request.isRunning();
  }

  @Override
  public final boolean isComplete() {
    return request.isComplete();
  }

  @Override
  public final boolean isCancelled() {
    return request.isCancelled();
  }
}
