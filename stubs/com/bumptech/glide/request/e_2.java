package com.bumptech.glide.request;

import com.bumptech.glide.request.target.h;

/**
 * Stand-in for the image library's request listener: each callback returns true when it has
 * handled the result itself.
 */
public interface e_2<T, R> {
  boolean a(Exception e, T model, h<R> target, boolean isFirstResource);

  boolean b(R resource, T model, h<R> target, boolean isFirstResource, boolean isFromMemoryCache);
}
