/*
 * On each activity creation, preloads the payment component when the remote config enables
 * preloading and lists the activity's page key; any exception is printed and swallowed so activity
 * creation goes on.
 */
package com.meituan.android.cashier.preorder;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.android.aurora.ActivitySwitchCallbacks;

final class ActivityCreateCallbacks extends ActivitySwitchCallbacks {

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    try {
      PrepositionConfig config = PaymentServiceConfig.getInstance().getConfig();
      if (config == null || !config.isEnablePreloadComponent()) {
        return;
      }

      // The key is null for activities that are not MRN containers or that have no intent data, so
      // those activities are skipped.
      String key = PaymentPreloader.getComponentKey(activity);
      if (key != null && config.getPreloadPages() != null && config.getPreloadPages().contains(key)) {
        PaymentPreloader.preload(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
