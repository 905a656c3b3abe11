/*
 * Ties one broadcast receiver per activity and action to that activity's lifecycle. register finds
 * or creates the receiver, replaces its listeners with the given callback, and on first use
 * registers it with the activity and adds an ActivityDestroyListener. That listener's destroy
 * event calls unregister, which detaches the receiver and drops the map entries. Receivers are
 * kept in a WeakHashMap keyed by activity.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.PayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 用于管理需要由生命周期管理的广播的注册
 */
public final class ActivityBroadcastRegistry {

  /**
   * 存储 Activity 注册的广播接收器
   */
  private static final WeakHashMap<Activity, Map<String, CallbackBroadcastReceiver>> receiversByActivity = new WeakHashMap<>();

  /**
   * Activity 注册广播
   */
  public static void register(Activity activity, BroadcastCallback callback) {
    //取到跟随 Activity 生命周期的 Lifecycle 对象
    Lifecycle lifecycle = ActivityLifecycleDispatcher.getLifecycle2(activity);
    // The action is fixed, so every call registers for this one broadcast.
    String filter = "com.meituan.android.paymentchannel.ACTION_WEIXIN_SCORE_PAY";
    if (activity == null || lifecycle == null || TextUtils.isEmpty(filter)) {
      PayLogger.logMessage("广播注册失败" +
          "<activity =" + activity + " >" +
          "<lifecycle = " + lifecycle + " >" +
          "<filter = " + filter + " >" +
          "<callback = " + callback + " >");
      return;
    }
    // Each activity gets its own map from action to receiver, created on first registration.
    Map<String, CallbackBroadcastReceiver> map = receiversByActivity.get(activity);
    if (map == null) {
      map = new HashMap<>();
      receiversByActivity.put(activity, map);
    }
    CallbackBroadcastReceiver receiver = map.get(filter);
    if (receiver == null) {
      receiver = new CallbackBroadcastReceiver();
      map.put(filter, receiver);
    } else {
      // An existing receiver keeps its system registration but drops earlier listeners, so only
      // the latest callback hears the broadcast.
      receiver.clearListeners();
    }
    receiver.addListener(callback);
    PayLogger.logMessage("广播回调注册成功");
    //注册广播
    if (!receiver.isRegistered()) {
      // From API 33 the flag overload is used, with RECEIVER_NOT_EXPORTED limiting delivery to
      // broadcasts from this app.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        activity.registerReceiver(receiver, new IntentFilter(filter), Context.RECEIVER_NOT_EXPORTED);
      } else {
        activity.registerReceiver(receiver, new IntentFilter(filter));
      }
      receiver.markRegistered();
      lifecycle.addObserver(new ActivityDestroyListener(activity));
      PayLogger.logMessage("广播注册成功");
    }

  }

  /**
   * 取消注册广播
   * <br/>
   * 用于在 {@link ActivityDestroyListener#onDestroy} 回调
   */
  public static void unregister(Activity activity, String action) {
    WeakHashMap<Activity, Map<String, CallbackBroadcastReceiver>> mapping = receiversByActivity;
    Map<String, CallbackBroadcastReceiver> map = mapping.get(activity);
    // No receivers recorded for this activity: the null or empty entry is removed and nothing is
    // unregistered.
    if (CollectionUtils.isMapEmpty(map)) {
      mapping.remove(activity);
      return;
    }
    CallbackBroadcastReceiver receiver = map.get(action);
    if (receiver == null) {
      return;
    }
    activity.unregisterReceiver(receiver);
    map.remove(action);
    // The activity's entry goes once its last receiver is gone.
    if (CollectionUtils.isMapEmpty(map)) {
      mapping.remove(activity);
    }
  }

  /**
   * Fans a received intent out to its listeners, skipping null ones; registered records whether
   * the system registration has happened.
   */
  private static final class CallbackBroadcastReceiver extends BroadcastReceiver {

    private final ArrayList<BroadcastCallback> listeners = new ArrayList<>();
    private boolean registered;

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (CollectionUtils.isCollectionEmpty(listeners)) {
        return;
      }
      for (BroadcastCallback listener : listeners) {
        if (listener != null) {
          listener.onIntentReceived(intent);
        }
      }
    }

    public final void addListener(BroadcastCallback callback) {
      listeners.add(callback);
    }

    public final void clearListeners() {
      listeners.clear();
    }

    public final boolean isRegistered() {
      return registered;
    }

    public final void markRegistered() {
      registered = true;
    }
  }
}
