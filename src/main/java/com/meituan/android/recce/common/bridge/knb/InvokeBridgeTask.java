/*
 * Carries one KNB module call so KnbBridge can run it on the UI thread, where run forwards every
 * argument to KnbBridgeManager.invoke.
 */
package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;

import com.meituan.android.recce.bridge.BridgeCallback;

final class InvokeBridgeTask implements Runnable {
	private final KnbBridge bridge;
	private final Activity activity;
	private final String name;
	private final String data;
	private final String callbackId;
	private final BridgeCallback callback;
	private final boolean flag;
	
	private InvokeBridgeTask(KnbBridge bridge, Activity activity, String name, String data, String callbackId, BridgeCallback callback, boolean flag) {
		this.bridge = bridge;
		this.activity = activity;
		this.name = name;
		this.data = data;
		this.callbackId = callbackId;
		this.callback = callback;
		this.flag = flag;
	}
	
	public static Runnable createTask(KnbBridge bridge, Activity activity, String name, String data, String callbackId, BridgeCallback callback, boolean flag) {
		return new InvokeBridgeTask(bridge, activity, name, data, callbackId, callback, flag);
	}
	
	@Override
	public void run() {
		// The bridge's RecceContext is read when the task runs, not when it is created, and it
		// becomes the key for the activity's host manager.
		KnbBridgeManager.invoke(activity, bridge.getContext(), name, data, callbackId, callback, flag);
	}
}
