package com.meituan.met.mercury.load.core;

/**
 * {@link DDLoadCallback} under the name some callers use.
 */
public interface w extends DDLoadCallback {
}
