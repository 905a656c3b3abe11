/*
 * Holds one CommonJsHost per activity and RecceContext, shared by every BridgeManager it creates.
 * invoke builds a new BridgeManager for each call, keyed by module name and callback id. An
 * activity result is stored as pendingResult before it reaches the managers, and the host's
 * getResult hands it out once. destroy tears down the managers but keeps the JS host.
 */
package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.dianping.titans.js.BridgeManager;
import com.dianping.titans.js.CommonJsHost;
import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.jshandler.CaptureJsHandler;
import com.dianping.titans.js.jshandler.JsHandler;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.utils.ActivityUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理 KNB JS 引擎的宿主实例 (包括 BridgeManager).
 * 公共的、不分 MRN instance. 每个 MRN activity 拥有自己独立的一个.
 */
public final class KnbHostManager {
	
	/**
	 * Created once in the constructor and never reassigned.
	 */
	private CommonJsHost jsHost;
	
	/**
	 * Keyed by module name and callback id, so a second invoke of the same module keeps the earlier manager.
	 * A manager replaced under the same key is destroyed.
	 */
	private ConcurrentHashMap<String, BridgeManager> bridgeManagers = new ConcurrentHashMap<>();
	
	/**
	 * Written by handleActivityResult and consumed by getResult; null when nothing is pending.
	 */
	private JSONObject pendingResult;
	
	public KnbHostManager(Activity activity) {
		jsHost = new CommonJsHost(activity) {
			@Override
			public JSONObject getResult() {
				// Returns the stored result and clears it, so a second call returns null until the
				// next activity result arrives.
				JSONObject result = pendingResult;
				pendingResult = null;
				return result;
			}
			
			@Override
			public void getCapture(String queryStr, CaptureJsHandler.BitmapCallbackListener listener) {
				try {
					// The screenshot always comes from the activity the host was built with and is
					// delivered as JPEG; running out of memory is reported through onOOM instead
					// of being thrown.
					Bitmap bitmap = ActivityUtils.takeScreenshot(activity);
					listener.onGetBitmap(bitmap, Bitmap.CompressFormat.JPEG);
				} catch (OutOfMemoryError e) {
					listener.onOOM();
				}
			}
		};
	}
	
	/**
	 * Every manager is destroyed and the map emptied, but jsHost remains, so publishEvent still
	 * works afterwards.
	 */
	public void destroy() {
		for (BridgeManager bridgeManager : bridgeManagers.values()) {
			bridgeManager.destory();
		}
		bridgeManagers.clear();
	}
	
	public void invoke(RecceContext context, String moduleName, String param, String callbackId, BridgeCallback callback, boolean isEvent) {
		JsCallback jsCallback = new JsCallbackAdapter(isEvent, callbackId, context, callback);
		BridgeManager bridgeManager = new BridgeManager(jsHost, jsCallback);
		// Module "share" with callback id "7" is stored under "share:7"; invoking the same pair
		// again puts the new manager in and destroys the old one, and a null callback id gives the
		// key "share:null".
		BridgeManager previous = bridgeManagers.put(moduleName + ":" + callbackId, bridgeManager);
		if (previous != null) {
			previous.destory();
		}
		bridgeManager.invoke(moduleName, param, callbackId, JsHandler.Source.MRN);
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The payload is built before forwarding, so a handler that asks for the result sees it. A
		// result code of -1 with null data yields {"resp":{"resultCode":-1,"resultData":""}}, and
		// data without a "resultData" extra drops that key.
		pendingResult = new JSONObject();
		JSONObject respObject = new JSONObject();
		try {
			respObject.put("resultCode", resultCode);
			respObject.put("resultData", data != null ? data.getStringExtra("resultData") : "");
			pendingResult.put("resp", respObject);
		} catch (JSONException e) {
			// ignore.
		}
		
		for (BridgeManager bridgeManager : bridgeManagers.values()) {
			bridgeManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		for (BridgeManager bridgeManager : bridgeManagers.values()) {
			bridgeManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	public void publishEvent(String eventName) {
		if (jsHost != null) {
			jsHost.publish(eventName);
		}
	}
}
