/*
 * Runnable that calls start on the captured lifecycle manager, letting the start happen on
 * whichever thread or queue runs it.
 */
package com.meituan.android.recce.context;

import com.meituan.android.recce.lifecycle.RecceLifecycleManager;

final class LifecycleStartTask implements Runnable {

  /**
   * initialize lifecycle start task
   *
   * @param lifecycle the lifecycle manager
   */
  public static Runnable create(RecceLifecycleManager lifecycle) {
    return new LifecycleStartTask(lifecycle);
  }

  private final RecceLifecycleManager lifecycle;

  private LifecycleStartTask(RecceLifecycleManager lifecycle) {
    this.lifecycle = lifecycle;
  }

  @Override
  public void run() {
    lifecycle.start();
  }
}
