package com.bumptech.glide.request.animation;

import com.bumptech.glide.request.target.c_2;

/**
 * Stand-in for the image library's transition: a returns true when it has put the resource in
 * the target's view itself.
 */
public interface e_2<R> {
  boolean a(R current, c_2 target);
}
