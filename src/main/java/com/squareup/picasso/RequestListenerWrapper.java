/*
 * Adapts a RequestListener to e_2: failures and successes go first to the global logging listener,
 * then to the set listener, whose boolean is returned; with none set, the result is false.
 */
package com.squareup.picasso;

final class RequestListenerWrapper<T, R> implements com.bumptech.glide.request.e_2<T, R> {

  private RequestListener<T, R> listener;

  @Override
  public final boolean a(Exception e, T model, com.bumptech.glide.request.target.h<R> target, boolean isFirstResource) {
    ((Picasso.LoggingListener) Picasso.GLOBAL_LISTENER).a(e, model, target, isFirstResource);
    if (listener != null) {
      return listener.onException(e, model, isFirstResource);
    }
    return false;
  }

  @Override
  public final boolean b(
      R resource, T model, com.bumptech.glide.request.target.h<R> target, boolean isFirstResource, boolean isFromMemoryCache) {
    ((Picasso.LoggingListener) Picasso.GLOBAL_LISTENER).b(resource, model, target, isFirstResource, isFromMemoryCache);
    if (listener != null) {
      return listener.onResourceReady(resource, model, isFirstResource, isFromMemoryCache);
    }
    return false;
  }

  final void setListener(RequestListener<T, R> listener) {
    this.listener = listener;
  }
}
