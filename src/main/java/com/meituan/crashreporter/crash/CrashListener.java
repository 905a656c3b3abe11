/*
 * Marker interface in the crash package that declares no methods.
 */
package com.meituan.crashreporter.crash;

public interface CrashListener {
}
