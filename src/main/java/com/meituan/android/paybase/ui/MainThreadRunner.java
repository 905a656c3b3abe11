package com.meituan.android.paybase.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one shared handler tied to the main looper.
 */
public final class MainThreadRunner {
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Execute runnable on main thread with delay {@code millisDelay} in milliseconds.
   */
  public static void runOnMainThread(Runnable runnable, long millisDelay) {
    if (runnable == null) {
      return;
    }
    
    // Runs inline only when already on the main thread with no delay; otherwise it is posted, even
    // for a zero or negative delay from another thread.
    if (millisDelay <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
      //we are already in the main thread, and no needs to delay, just run it.
      runnable.run();
    } else {
      mainHandler.postDelayed(runnable, millisDelay);
    }
  }

  /**
   * Remove pending posts of the runnable from the main thread queue.
   */
  public static void cancelOnMainThread(Runnable runnable) {
    mainHandler.removeCallbacks(runnable);
  }
}
