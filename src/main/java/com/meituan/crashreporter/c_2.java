package com.meituan.crashreporter;

/**
 * Obfuscated name of {@link CrashReporterConfig}.
 */
public abstract class c_2 extends CrashReporterConfig {
}
