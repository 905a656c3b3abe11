/*
 * A Runnable that, when run, logs the milliseconds elapsed since the start time passed in at
 * construction.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;

final class ElapsedTimeLogger implements Runnable {

  final long startTime;

  @Override
  public final void run() {
    // The difference is measured against the wall clock at run time and is passed as a decimal
    // string.
    MTWebViewConfigManager.logElapsedTime(String.valueOf(System.currentTimeMillis() - startTime));
  }

  ElapsedTimeLogger(long time) {
    startTime = time;
  }
}
