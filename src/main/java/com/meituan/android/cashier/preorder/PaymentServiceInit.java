package com.meituan.android.cashier.preorder;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.paycommon.lib.IInitSDK;

public class PaymentServiceInit implements IInitSDK {
  @Override
  public void init(@NonNull final Context context) {
    // Only an Application can register activity lifecycle callbacks. Any other context leaves
    // preloading off.
    if (context instanceof Application) {
      ((Application) context).registerActivityLifecycleCallbacks(new ActivityCreateCallbacks());
    }
    // The payment service's remote config (pages to preload for, prefetch switch).
    PaymentServiceConfig.getInstance().registerHorn();
  }
}
