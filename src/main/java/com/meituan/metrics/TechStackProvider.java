/*
 * Supplies a tech-stack string; its format is up to the implementer.
 */
package com.meituan.metrics;

public interface TechStackProvider {
    String getTechStack();
}
