/*
 * Sends Runnables to the main thread through one Handler on the main Looper, created lazily under
 * a lock on first use. runOnMainThread runs the task inline when the caller is already on the main
 * thread, and otherwise queues it. post2 and postDelayed2 always queue, even from the main thread.
 * cancel removes only queued posts of that same Runnable instance, so it cannot stop a run that
 * happened inline.
 */
package com.sankuai.waimai.foundation.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程的操作
 */
public final class MainThread2 {

  private static final Object lock = new Object();
  private static Handler mainHandler;

  private static Handler getMainHandler() {
    // The lock makes the first calls from several threads share one Handler instead of each
    // creating its own.
    synchronized (lock) {
      if (mainHandler == null) {
        mainHandler = new Handler(Looper.getMainLooper());
      }
      return mainHandler;
    }
  }

  /**
   * 主线程执行
   */
  public static void runOnMainThread(Runnable runnable) {
    // The check compares Loopers, so any thread other than the main thread takes the posting
    // branch.
    boolean onMainThread = getMainHandler().getLooper() == Looper.myLooper();
    if (onMainThread) {
      runnable.run();
    } else {
      getMainHandler().post(runnable);
    }
  }

  /**
   * 移除回调消息 减少消息
   */
  public static void cancel(Runnable runnable) {
    getMainHandler().removeCallbacks(runnable);
  }

  /**
   * post 到主线程
   */
  public static void post2(Runnable r) {
    getMainHandler().post(r);
  }

  /**
   * 延迟调用的
   */
  public static void postDelayed2(Runnable r, long delayMillis) {
    getMainHandler().postDelayed(r, delayMillis);
  }
}
