/*
 * Adapter that turns a RecceSoLoader load result into a call to RecceContext.onLoadResult, adding
 * the owner context, the load id and the flag listener captured at creation, and forwarding the
 * success flag, status and message unchanged.
 */
package com.meituan.android.recce.context;

import com.meituan.android.recce.so.RecceSoLoader;

final class LoadResultListener implements RecceSoLoader.LoadCallback {

  /**
   * initialize result listener
   *
   * @param owner the recce context
   * @param loadId the load id
   * @param callback flag callback
   */
  public static RecceSoLoader.LoadCallback create(
      RecceContext owner, long loadId, RecceContext.FlagListener callback) {
    return new LoadResultListener(owner, loadId, callback);
  }

  private final RecceContext owner;

  private final long loadId;

  private final RecceContext.FlagListener callback;

  private LoadResultListener(
      RecceContext owner, long loadId, RecceContext.FlagListener callback) {
    this.owner = owner;
    this.loadId = loadId;
    this.callback = callback;
  }

  @Override
  public void onResult(boolean success, RecceSoLoader.LoadStatus status, String message) {
    RecceContext.onLoadResult(owner, loadId, callback, success, status, message);
  }
}
