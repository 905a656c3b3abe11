package org.chromium.meituan.net;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * A request's network info, as the app keeps it per thread.
 */
public class y {
}
