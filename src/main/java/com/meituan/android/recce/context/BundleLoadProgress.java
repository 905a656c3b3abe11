/*
 * Listener for the bundle-loading side of a two-part wait that shares a Boolean[] pair with
 * BundleLoadCompletion: it stores the bundle, writes flags[1] and records stage 6. If flags[0] is
 * already set, it delivers the AND of both flags and the bundle to the result callback.
 */
package com.meituan.android.recce.context;

import com.meituan.android.recce.offline.OfflineCenter;

final class BundleLoadProgress implements RecceContext.ProgressCallback {

  /**
   * initialize progress callback
   *
   * @param owner the recce context
   * @param flags flag array
   * @param callback  result callback
   * @param bundles bundle info array
   */
  public static RecceContext.ProgressCallback create(
      RecceContext owner, Boolean[] flags, RecceContext.ResultCallback callback,
      OfflineCenter.BundleInfo[] bundles) {
    return new BundleLoadProgress(owner, flags, callback, bundles);
  }

  private final RecceContext owner;

  private final Boolean[] flags;

  private final RecceContext.ResultCallback callback;

  private final OfflineCenter.BundleInfo[] bundles;

  private BundleLoadProgress(
      RecceContext owner, Boolean[] flags, RecceContext.ResultCallback callback,
      OfflineCenter.BundleInfo[] bundles) {
    this.owner = owner;
    this.flags = flags;
    this.callback = callback;
    this.bundles = bundles;
  }

  @Override
  public void onFinish(boolean finish, OfflineCenter.BundleInfo bundle) {
    RecceContext owner = this.owner;
    Boolean[] flags = this.flags;
    RecceContext.ResultCallback c = this.callback;
    OfflineCenter.BundleInfo[] bundles = this.bundles;

    int tag = RecceContext.TAG;
    // The bundle is saved before the flag so the completion side, if it reports later, passes this
    // same bundle on.
    bundles[0] = bundle;
    flags[1] = finish;
    int status = finish ? 2 : 3;
    owner.reportContext.getStageTracker().record(6, status);
    // With flags[0] true and finish false the callback gets false with this bundle; with flags[0]
    // still null nothing is delivered here.
    if (flags[0] != null && c != null) {
      c.onResult(flags[0] && flags[1], bundle);
    }
  }
}
