/*
 * Returns the possible package info only while MTWebViewManager reports a load state of -1. Any
 * other state fails the task with LockHeldException.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.meituan.mtwebkit.internal.task.BaseTask;

public class InitWithFileLockTask extends BaseTask {

  /**
   * The exception carries no message or cause, and the type of the failure is its only signal.
   */
  public static final class LockHeldException extends Exception {}

  @Override
  protected final Object doWork() throws Throwable {
    if (MTWebViewManager.getLoadState() != -1) {
      throw new LockHeldException();
    }
    return MTWebViewConfigManager.getPossiblePackageInfo();
  }
}
