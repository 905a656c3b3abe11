package com.squareup.picasso;

final class m<T, R> implements com.bumptech.glide.request.e_2<T, R> {

  private RequestListener<T, R> a;

  @Override
  public final boolean a(Exception e, T model, com.bumptech.glide.request.target.h<R> target, boolean isFirstResource) {
    ((p.a) p.A).a(e, model, target, isFirstResource);
    if (a != null) {
      return a.onException(e, model, isFirstResource);
    }
    // Without a listener, false is returned.
    return false;
  }

  @Override
  public final boolean b(
      R resource, T model, com.bumptech.glide.request.target.h<R> target, boolean isFirstResource, boolean isFromMemoryCache) {
    ((p.a) p.A).b(resource, model, target, isFirstResource, isFromMemoryCache);
    if (a != null) {
      return a.onResourceReady(resource, model, isFirstResource, isFromMemoryCache);
    }
    return false;
  }

  final void c(RequestListener<T, R> listener) {
    this.a = listener;
  }
}
