package com.squareup.picasso;

/**
 * 装饰：全部调用转发给被包装的对象
 */
public final class D implements com.bumptech.glide.request.c_2 {

  /**
   * Every method forwards to this request unchanged and adds nothing, so a null request makes each
   * call throw NullPointerException.
   */
  private com.bumptech.glide.request.c_2 a;

  public D(com.bumptech.glide.request.c_2 request) {
    a = request;
  }

  @Override
  public final void clear() {
    a.clear();
  }

  @Override
  public final void pause() {
    a.pause();
  }

  @Override
  public final void recycle() {
    a.recycle();
  }

  @Override
  public final boolean c() {
    return a.c();
  }

  @Override
  public final void d(boolean onlyCache) {
    a.d(onlyCache);
  }

  @Override
  public final void e(i requestTrace) {
    a.e(requestTrace);
  }

  @Override
  public final i f() {
    return a.f();
  }

  @Override
  public final void g() {
    a.g();
  }

  @Override
  public final boolean isRunning() {
    return a.isRunning();
  }

  @Override
  public final boolean isComplete() {
    return a.isComplete();
  }

  @Override
  public final boolean isCancelled() {
    return a.isCancelled();
  }
}
