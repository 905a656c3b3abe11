/*
 * Reports the outcome of an offline wasm file availability check as a
 * "recce_offline_file_available_check" event on the owner's report context. The event carries a
 * success or fail status with the bundle's version, name, file path and hash. No result flows back
 * to the caller; the callback only reports.
 */
package com.meituan.android.recce.context;

import android.content.Context;

import com.meituan.android.recce.offline.OfflineWasm;
import com.meituan.android.recce.reporter.RecceReporter;

import java.util.HashMap;
import java.util.Objects;

final class OfflineCheckCallback implements OfflineWasm.AvailableCallback {

  /**
   * initialize the callback
   *
   * @param owner      the recce context
   * @param offlineBundle  bundle info
   * @param context    the context used to resolve the file
   */
  public static OfflineWasm.AvailableCallback create(
      RecceContext owner, OfflineWasm offlineBundle, Context context) {
    return new OfflineCheckCallback(owner, offlineBundle, context);
  }

  private final RecceContext owner;

  private final OfflineWasm offlineBundle;

  private final Context context;

  private OfflineCheckCallback(
      RecceContext owner, OfflineWasm offlineBundle, Context context) {
    this.owner = owner;
    this.offlineBundle = offlineBundle;
    this.context = context;
  }

  @Override
  public void onChecked(boolean isFileAvailable) {
    RecceContext owner = this.owner;
    OfflineWasm offlineBundle = this.offlineBundle;
    Context context = this.context;

    int tag = RecceContext.TAG;
    Objects.toString(offlineBundle);

    HashMap<String, Object> params = new HashMap<>();
    // The boolean is sent as the strings "success" or "fail" rather than as true or false.
    params.put("status", isFileAvailable ? "success" : "fail");
    params.put("wasm_version", offlineBundle.getVersion());
    params.put("wasm_name", offlineBundle.getName());
    // Path and hash are resolved with the application context rather than the context passed in,
    // so both come from app-wide storage.
    params.put(
        "file_path", offlineBundle.getFilePath(context.getApplicationContext()));
    params.put("hash", offlineBundle.getHash(context.getApplicationContext()));
    RecceReporter.reportEvent(
        owner.reportContext, "recce_offline_file_available_check", params);
  }
}
