/*
 * Default report strategy; it declares no members of its own.
 */
package com.meituan.crashreporter;

import com.meituan.crashreporter.crash.CrashListener;

final class DefaultCrashStrategy implements CrashListener {
}
