/*
 * Listener for one of two loads whose outcomes meet in a shared Boolean[] pair: it writes flags[0]
 * and records stage 5, while BundleLoadProgress writes flags[1] and the bundle. The side that
 * finishes second sees the other's non-null flag and hands the combined success and bundle to the
 * result callback.
 */
package com.meituan.android.recce.context;

import com.meituan.android.recce.offline.OfflineCenter;

final class BundleLoadCompletion implements RecceContext.FlagListener {

  /**
   * initialize the completion callback
   *
   * @param owner the recce context
   * @param flags the flags array
   * @param c  result callback
   * @param bundles bundle info
   */
  public static RecceContext.FlagListener create(
      RecceContext owner, Boolean[] flags, RecceContext.ResultCallback c,
      OfflineCenter.BundleInfo[] bundles) {
    return new BundleLoadCompletion(owner, flags, c, bundles);
  }

  private final RecceContext owner;

  private final Boolean[] flags;

  private final RecceContext.ResultCallback c;

  private final OfflineCenter.BundleInfo[] bundles;

  private BundleLoadCompletion(
      RecceContext owner, Boolean[] flags, RecceContext.ResultCallback c,
      OfflineCenter.BundleInfo[] bundles) {
    this.owner = owner;
    this.flags = flags;
    this.c = c;
    this.bundles = bundles;
  }

  @Override
  public void onFinish(boolean flag) {
    RecceContext owner = this.owner;
    Boolean[] flags = this.flags;
    RecceContext.ResultCallback c = this.c;
    OfflineCenter.BundleInfo[] bundles = this.bundles;

    int tag = RecceContext.TAG;
    flags[0] = flag;
    // Stage 5 is recorded with status 2 on success and 3 on failure.
    int status = flag ? 2 : 3;
    owner.reportContext.getStageTracker().record(5, status);
    // A null flags[1] means the other side has not reported yet, so delivery is left to it; with
    // flag true and flags[1] false the callback gets false and bundles[0].
    if (flags[1] != null && c != null) {
      c.onResult(flags[0] && flags[1], bundles[0]);
    }
  }
}
