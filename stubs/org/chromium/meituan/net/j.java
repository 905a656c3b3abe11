package org.chromium.meituan.net;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine builder.
 */
public abstract class j {
}
