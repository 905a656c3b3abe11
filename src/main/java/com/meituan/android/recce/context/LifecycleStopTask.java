/*
 * Runnable that calls stop on the captured lifecycle manager, letting the stop happen on whichever
 * thread or queue runs it.
 */
package com.meituan.android.recce.context;

import com.meituan.android.recce.lifecycle.RecceLifecycleManager;

final class LifecycleStopTask implements Runnable {

  /**
   * initialize lifecycle stop task
   *
   * @param lifecycle the lifecycle manager
   */
  public static Runnable create(RecceLifecycleManager lifecycle) {
    return new LifecycleStopTask(lifecycle);
  }

  private final RecceLifecycleManager lifecycle;

  private LifecycleStopTask(RecceLifecycleManager lifecycle) {
    this.lifecycle = lifecycle;
  }

  @Override
  public void run() {
    lifecycle.stop();
  }
}
