package com.squareup.picasso;

public interface RequestListener<T, R> {
  /**
   * Both callbacks return a boolean that RequestListenerWrapper passes straight back as its own
   * result.
   */
  boolean onException(Exception e, T model, boolean isFirstResource);
  boolean onResourceReady(R resource, T model, boolean isFirstResource, boolean isFromMemoryCache);
}
