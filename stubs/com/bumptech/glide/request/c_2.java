package com.bumptech.glide.request;

import com.squareup.picasso.RequestTrace;

/**
 * Stand-in for the image library's running-request interface that the in-house loader wraps
 * (com.squareup.picasso.ForwardingRequest forwards each of these; weaver's ImageViewMatcher asks
 * isComplete).
 */
public interface c_2 {
  void clear();

  void pause();

  void recycle();

  boolean c();

  void d(boolean onlyCache);

  void e(RequestTrace requestTrace);

  RequestTrace f();

  void g();

  boolean isRunning();

  boolean isComplete();

  boolean isCancelled();
}
