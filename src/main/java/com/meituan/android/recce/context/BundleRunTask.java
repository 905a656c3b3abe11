/*
 * Runnable that, when run, asks the lifecycle manager to run a bundle, taking version and name
 * from the host data and passing along the bundle info captured at creation. It holds only these
 * three references, so the work happens on whatever thread executes run().
 */
package com.meituan.android.recce.context;

import com.meituan.android.recce.lifecycle.RecceLifecycleManager;
import com.meituan.android.recce.offline.OfflineCenter;
import com.meituan.android.recce.views.base.business.HostRunData;

final class BundleRunTask implements Runnable {

  /**
   * initialize bundle run task
   *
   * @param lifecycle the lifecycle manager
   * @param data the host data
   * @param callback the bundle info
   */
  public static Runnable create(
      RecceLifecycleManager lifecycle, HostRunData data, OfflineCenter.BundleInfo callback) {
    return new BundleRunTask(lifecycle, data, callback);
  }

  private final RecceLifecycleManager lifecycle;

  private final HostRunData data;

  private final OfflineCenter.BundleInfo callback;

  private BundleRunTask(
      RecceLifecycleManager lifecycle, HostRunData data, OfflineCenter.BundleInfo callback) {
    this.lifecycle = lifecycle;
    this.data = data;
    this.callback = callback;
  }

  @Override
  public void run() {
    int tag = RecceContext.TAG;
    lifecycle.runBundle(
        data.getBundleVersion(), data.getBundleName(), callback);
  }
}
