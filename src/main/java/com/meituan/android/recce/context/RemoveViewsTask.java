/*
 * Runnable that removes every child view from the captured container; since ViewGroup changes
 * belong on the main thread, it must be run there.
 */
package com.meituan.android.recce.context;

import android.view.ViewGroup;

final class RemoveViewsTask implements Runnable {

  /**
   * initialize the task
   *
   * @param container the container view
   */
  public static Runnable create(ViewGroup container) {
    return new RemoveViewsTask(container);
  }

  private final ViewGroup container;

  private RemoveViewsTask(ViewGroup container) {
    this.container = container;
  }

  @Override
  public void run() {
    container.removeAllViews();
  }
}
