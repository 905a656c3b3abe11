package com.meituan.mtwebkit.internal.preload;

/** A listener registered with PreloadState while the web core preloads. */
public interface PreloadListener {
}
