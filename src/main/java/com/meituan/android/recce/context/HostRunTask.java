package com.meituan.android.recce.context;

import com.meituan.android.recce.offline.OfflineCenter;
import com.meituan.android.recce.views.base.business.HostRunData;

/**
 * Defers RecceContext.runHostRun with the captured context, host data and bundle info until the
 * task is run.
 */
final class HostRunTask implements Runnable {

  /**
   * initialize host run task
   *
   * @param owner the recce context
   * @param data the host data
   * @param bundleInfo bundle info
   */
  public static Runnable create(
      RecceContext owner, HostRunData data, OfflineCenter.BundleInfo bundleInfo) {
    return new HostRunTask(owner, data, bundleInfo);
  }

  private final RecceContext owner;

  private final HostRunData data;

  private final OfflineCenter.BundleInfo bundleInfo;

  private HostRunTask(RecceContext owner, HostRunData data, OfflineCenter.BundleInfo bundleInfo) {
    this.owner = owner;
    this.data = data;
    this.bundleInfo = bundleInfo;
  }

  @Override
  public void run() {
    RecceContext.runHostRun(owner, data, bundleInfo);
  }
}
