/*
 * Normalises each non-null result that a KNB handler reports, then routes it either to the Recce
 * event dispatcher as an app event or to the BridgeCallback as a success string.
 */
package com.meituan.android.recce.common.bridge.knb;

import android.text.TextUtils;

import com.dianping.titans.js.JsCallback;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.events.AppEvent;
import com.meituan.android.recce.views.base.RecceUIManagerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适配器，用于统一不同 JS 引擎的回调.
 */
final class JsCallbackAdapter implements JsCallback {
	final boolean flag;
	final String callbackId;
	final RecceContext context;
	final BridgeCallback callback;
	
	JsCallbackAdapter(boolean flag, String callbackId, RecceContext context, BridgeCallback callback) {
		this.flag = flag;
		this.callbackId = callbackId;
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void jsCallback(JSONObject jsonObject) {
		// A null result is dropped, so neither the event nor the callback fires.
		if (jsonObject == null) {
			return;
		}
		
		try {
			// Defaults are added only when missing: errorCode "0", an empty knbExtra, and a
			// lowercase "titansx" copied from "TitansX", so {"TitansX":"a"} ends up holding both
			// keys.
			if (!jsonObject.has("errorCode")) {
				jsonObject.put("errorCode", "0");
			}
			if (!jsonObject.has("knbExtra")) {
				jsonObject.put("knbExtra", "");
			}
			if (!jsonObject.has("titansx") && jsonObject.has("TitansX")) {
				jsonObject.put("titansx", jsonObject.optString("TitansX"));
			}
		} catch (JSONException e) {
			// ignore.
		}
		
		// With flag set and status "action", the result is wrapped as {"result":…,"callbackId":…}
		// and dispatched as an app event named by the callbackId, and the callback is not called;
		// every other result goes to the callback.
		if (flag) {
			String status = jsonObject.optString("status", "");
			if (TextUtils.equals(status, "action")) {
				JSONObject result = new JSONObject();
				try {
					result.put("result", jsonObject);
					result.put("callbackId", callbackId);
				} catch (JSONException e) {
					// ignore.
				}
				AppEvent appEvent = AppEvent.create(callbackId, result.toString());
				RecceUIManagerUtils.getRecceEventDispatcher(context).dispatchAppEvent(appEvent);
			} else if (callback != null) {
				callback.onSuccess(jsonObject.toString());
			}
		} else if (callback != null) {
			callback.onSuccess(jsonObject.toString());
		}
	}
}
