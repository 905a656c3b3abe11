package com.sankuai.android.jarvis;

/**
 * What the app hands to {@link Jarvis#init(JarvisInitProvider)}; the launch task passes null,
 * and the pools work the same without one.
 */
public interface JarvisInitProvider {
}
