/*
 * Script-facing entry for calling a KNB module: it needs the bridge's activity and moves the real
 * call onto that activity's UI thread.
 */
package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.bridge.RecceInterface;

/**
 * KNB related bridge.
 */
public final class KnbBridge extends BaseBridge {
	@RecceInterface(paramsList = {
	}, resultList = {
	})
	@SuppressWarnings("unused")
	public void callKnbBridge(String moduleName,
							  String param,
							  boolean flag,
							  String callbackId,
							  BridgeCallback callback) {
		// Without an activity the call fails through the callback with "activity is null", and
		// nothing is queued.
		Activity activity = getActivity();
		if (activity == null) {
			if (callback != null) {
				callback.onFail("activity is null");
			}
			return;
		}
		// runOnUiThread runs the task at once if this is already the UI thread; otherwise it posts
		// the task.
		activity.runOnUiThread(InvokeBridgeTask.createTask(this, activity, moduleName, param, callbackId, callback, flag));
	}
}
