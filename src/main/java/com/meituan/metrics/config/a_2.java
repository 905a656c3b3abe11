package com.meituan.metrics.config;

/**
 * Obfuscated name of {@link MetricsConfig}.
 */
public abstract class a_2 extends MetricsConfig {
}
