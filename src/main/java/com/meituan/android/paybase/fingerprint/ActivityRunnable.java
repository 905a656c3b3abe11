/*
 * Runnable, built only through create, that calls startAuthentication on its
 * OnlineVerifyFingerprintActivity each time it runs, so starting authentication can be handed to
 * code that takes a Runnable.
 */
package com.meituan.android.paybase.fingerprint;

final class ActivityRunnable implements Runnable {
  private final OnlineVerifyFingerprintActivity activity;

  private ActivityRunnable(OnlineVerifyFingerprintActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(OnlineVerifyFingerprintActivity activity) {
    return new ActivityRunnable(activity);
  }

  @Override
  public void run() {
    this.activity.startAuthentication();
  }
}
