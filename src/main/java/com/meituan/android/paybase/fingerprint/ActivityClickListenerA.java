/*
 * Click listener, built only through create, that holds an OnlineVerifyFingerprintActivity and on
 * every click passes it to that activity's static access$4100 method; the clicked view is ignored.
 */
package com.meituan.android.paybase.fingerprint;

import android.view.View;

final class ActivityClickListenerA implements View.OnClickListener {
  private final OnlineVerifyFingerprintActivity activity;

  private ActivityClickListenerA(OnlineVerifyFingerprintActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(OnlineVerifyFingerprintActivity activity) {
    return new ActivityClickListenerA(activity);
  }

  @Override
  public void onClick(View view) {
    OnlineVerifyFingerprintActivity.access$4100(this.activity);
  }
}
