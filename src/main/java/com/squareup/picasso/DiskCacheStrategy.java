/*
 * Names four disk caching strategies; no behavior is attached to them here.
 */
package com.squareup.picasso;

public enum DiskCacheStrategy {
    ALL,
    NONE,
    SOURCE,
    RESULT
}
