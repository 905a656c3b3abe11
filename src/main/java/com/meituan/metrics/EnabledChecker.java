/*
 * Single-method contract that reports whether its implementer is currently enabled.
 */
package com.meituan.metrics;

public interface EnabledChecker {
    boolean isEnabled();
}
