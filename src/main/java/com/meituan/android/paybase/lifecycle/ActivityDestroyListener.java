/*
 * Observes a lifecycle and, on its destroy event, unregisters the broadcast receiver the registry
 * set up for the activity.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 监听 Activity 销毁，取消注册广播
 */
class ActivityDestroyListener implements LifecycleObserver {

  final Activity activity;
  final String action;

  ActivityDestroyListener(Activity activity) {
    this.activity = activity;
    // Same fixed action the registry registers under, so unregister finds the receiver.
    this.action = "com.meituan.android.paymentchannel.ACTION_WEIXIN_SCORE_PAY";
  }

  @SuppressWarnings("unused")
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    ActivityBroadcastRegistry.unregister(activity, action);
  }
}
