package com.meituan.met.mercury.load.core;

/**
 * Where a resource comes from: NET_FIRST asks the server and falls back to the stored copy when
 * the server cannot be reached; NET_ONLY never uses a stored copy unless the server names it.
 */
public enum DDLoadStrategy {
    NET_FIRST,
    NET_ONLY
}
