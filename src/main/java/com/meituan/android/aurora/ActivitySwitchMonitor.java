/*
 * Reports the Activity held in a static field, which every instance of this callbacks subclass
 * shares.
 */
package com.meituan.android.aurora;

import android.app.Activity;

public class ActivitySwitchMonitor extends ActivitySwitchCallbacks {
  static Activity sTopActivity;

  public ActivitySwitchMonitor() {
    super();
  }

  @SuppressWarnings("WeakerAccess")
  public Activity getTopActivity() {
    return sTopActivity;
  }

}
