package com.bumptech.glide.request.target;

/**
 * Stand-in for the image library's load target type; the in-house loader only passes it along.
 */
public interface h<R> {
}
