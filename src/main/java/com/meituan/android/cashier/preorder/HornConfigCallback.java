/*
 * Receives remote config updates for the payment service and logs each one. On success it parses
 * the payload into a PrepositionConfig and writes it straight into the owning
 * PaymentServiceConfig's config field.
 */
package com.meituan.android.cashier.preorder;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.PayLogger;

final class HornConfigCallback implements HornCallback {

  private final PaymentServiceConfig owner;

  private HornConfigCallback(final PaymentServiceConfig owner) {
    this.owner = owner;
  }

  public static HornCallback forConfig(final PaymentServiceConfig owner) {
    return new HornConfigCallback(owner);
  }

  @Override
  public void onChanged(final boolean success, final String diff) {
    PayLogger.logHornConfig("payment_service", success, diff);
    if (!success) {
      return;
    }
    try {
      // If parsing fails, the previous config stays in place and only the stack trace is printed.
      owner.config = GsonUtils.getFixedNumberGson().fromJson(diff, PrepositionConfig.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
