/*
 * Static registry that maps each activity to one KnbHostManager per RecceContext. invoke runs the
 * pending KNB init callback on first need, registers LifecycleCallbacks once per process, creates
 * hosts on demand and delegates the call. Activity results and permission results fan out to every
 * host of an activity. notifyHosts lets LifecycleCallbacks publish lifecycle state names to them.
 */
package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dianping.titans.js.BridgeManager;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.context.RecceContext;
import com.sankuai.meituan.android.knb.KNBInitCallback;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.Collections;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class KnbBridgeManager {
	
	// cache these hosts by activity so we can publish lifecycle events to them.
	static Map<Activity, Map<RecceContext, KnbHostManager>> hostsByActivity;
	
	static {
		// Weak keys let a collected activity's hosts drop out of the map. Only single calls on
		// this outer map are synchronized; the inner per-activity maps are plain HashMaps.
		hostsByActivity = new WeakHashMap<>();
		hostsByActivity = Collections.synchronizedMap(hostsByActivity);
	}
	
	/**
	 * One shared instance, so its backgrounded flag is shared by all tracked activities.
	 */
	private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();
	
	/**
	 * Guards the one-time init and lifecycle registration; it is checked again under the
	 * KnbHostManager class lock.
	 */
	private static boolean initialized;
	
	static void notifyHosts(Activity activity, String state) {
		Map<RecceContext, KnbHostManager> hostsOfContext = hostsByActivity.get(activity);
		if (hostsOfContext != null) {
			for (KnbHostManager host : hostsOfContext.values()) {
				if (host != null) {
					host.publishEvent(state);
				}
			}
		}
	}
	
	/**
	 * @param flag 为 true 时, status 为 action 的结果以事件形式派发
	 */
	public static void invoke(Activity activity, RecceContext recceContext, String moduleName, String param, String callbackId,
							  BridgeCallback callback, boolean flag) {
		if (activity == null) {
			return;
		}
		
		try {
			// The init callback is cleared only after it returns; if it throws, the error is
			// swallowed, the callback stays set and the next invoke tries again.
			if (BridgeManager.getJSBPerformer() == null) {
				KNBInitCallback initCallback = KNBWebManager.getInitCallback();
				if (initCallback != null) {
					initCallback.init(activity);
					KNBWebManager.setInitCallback(null);
				}
			}
		} catch (Throwable e) {
		}
		
		// 找到 Activity 对应的 Host.
		Map<RecceContext, KnbHostManager> hostsOfInstance = hostsByActivity.get(activity);
		// First call for this activity: it may run the application-level init and registration,
		// then creates the activity's host map.
		if (hostsOfInstance == null) {
			Context appContext = activity.getApplicationContext();
			if (!initialized) {
				synchronized (KnbHostManager.class) {
					if (!initialized) {
						try {
							KNBInitCallback initCallback = KNBWebManager.getInitCallback();
							if (initCallback != null) {
								initCallback.init(appContext);
								KNBWebManager.setInitCallback(null);
							}
						} catch (Throwable e) {
						}
						// Lifecycle callbacks are registered before the first host map exists, so
						// later events for this activity reach its hosts.
						Application application = (Application) appContext.getApplicationContext();
						application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
						initialized = true;
					}
				}
			}
			hostsOfInstance = new HashMap<>();
			hostsByActivity.put(activity, hostsOfInstance);
		}
		// Two RecceContexts inside one activity each get their own host, with a separate JS host
		// and pending result.
		KnbHostManager hostManager = hostsOfInstance.get(recceContext);
		if (hostManager == null) {
			hostManager = new KnbHostManager(activity);
			hostsOfInstance.put(recceContext, hostManager);
		}
		hostManager.invoke(recceContext, moduleName, param, callbackId, callback, flag);
	}
	
	/**
	 * Does nothing for activities that never invoked a KNB module.
	 */
	public static synchronized void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Map<RecceContext, KnbHostManager> hostsOfInstance = hostsByActivity.get(activity);
		if (hostsOfInstance != null) {
			for (KnbHostManager hostManager : hostsOfInstance.values()) {
				if (hostManager != null) {
					hostManager.handleActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
	
	/**
	 * Forwards to every host of the activity; a host with no bridge managers ignores the result.
	 */
	public static synchronized void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		Map<RecceContext, KnbHostManager> hostsOfInstance = hostsByActivity.get(activity);
		if (hostsOfInstance != null) {
			for (KnbHostManager hostManager : hostsOfInstance.values()) {
				if (hostManager != null) {
					hostManager.handlePermissionResult(requestCode, permissions, grantResults);
				}
			}
		}
	}
}
