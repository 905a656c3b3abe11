/*
 * Click listener, built only through create, that holds an OnlineVerifyFingerprintActivity and on
 * every click passes it to that activity's static access$4900 method; the clicked view is ignored.
 */
package com.meituan.android.paybase.fingerprint;

import android.view.View;

final class ActivityClickListenerC implements View.OnClickListener {
  private final OnlineVerifyFingerprintActivity activity;

  private ActivityClickListenerC(OnlineVerifyFingerprintActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(OnlineVerifyFingerprintActivity activity) {
    return new ActivityClickListenerC(activity);
  }

  @Override
  public void onClick(View view) {
    OnlineVerifyFingerprintActivity.access$4900(this.activity);
  }
}
