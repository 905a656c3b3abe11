package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.e_2;

/**
 * Stand-in for the image library's ImageView target: it holds the view (b) and sets each
 * resource through k; a failed load changes nothing unless a subclass says so.
 */
public abstract class c_2 implements h {
  protected final ImageView b;

  public c_2(ImageView view) {
    this.b = view;
  }

  /** Shows the resource in the view. */
  protected abstract void k(Object resource);

  public void onStart() {
  }

  public void onStop() {
  }

  /** A resource is ready. */
  public void a(Object resource, e_2 animation) {
    k(resource);
  }

  /** The load failed. */
  public void e(Exception e, Drawable errorDrawable) {
  }
}
