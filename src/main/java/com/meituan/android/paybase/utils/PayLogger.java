/*
 * Writes log lines to Logan with the fixed value 50 and a tag array, using the COMMON tags
 * whenever no tags are passed. The plain helpers end in writeLog. The params variants end in
 * logWithParamsAndTags, which appends the map as JSON to the message. reportCommonError puts scene
 * and message into the params and logs them under the ERROR tags. Empty or null messages are
 * dropped before reaching Logan.
 */
package com.meituan.android.paybase.utils;

import android.text.TextUtils;

import com.dianping.networklog.Logan;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志上报
 */
public final class PayLogger {

	public static final String[] commonTags = new String[] {"COMMON"};
	public static final String[] bridgeTags = new String[] {"BRIDGE"};
	public static final String[] networkTags = new String[] {"NETWORK"};
	public static final String[] networkErrorTags = new String[] {"NETWORK", "ERROR"};
	public static final String[] errorTags = new String[] {"ERROR"};
	public static final String[] routerTags = new String[] {"ROUTER"};
	public static final String[] routerErrorTags = new String[] {"ROUTER", "ERROR"};

	/** A message logged under its scene (the name the tunnel helpers use). */
	public static void log(String scene, String message) {
		// Scene and message are joined with a colon and a space, so scene "Pay" and message "fail"
		// are logged as "Pay: fail".
		logMessage(scene + ": " + message);
	}

	public static void logMessage(String message) {
		writeLog(message, null);
	}

	public static void logWithTags(String message, String[] tags) {
		writeLog(message, tags);
	}

	public static void logWithParams(String message, Map<String, Object> params) {
		logWithParamsAndTags(message, params, null);
	}

	public static void reportError(String scene, String message) {
		reportCommonError(scene, message, null);
	}

	public static void reportFaceIdError(Throwable e) {
		// A throwable without a message is reported with a null message value.
		reportCommonError("FaceIdUtil", e.getMessage(), null);
	}

	/**
	 * 上报本地获取horn 的日志
	 * @param key horn key
	 * @param enable 是否能获取到
	 * @param value horn 值
	 */
	public static void logHornConfig(String key, boolean enable, String value) {
		// enable is stored as the text "true" or "false", and the map is appended to the fixed
		// message under the COMMON tags.
		Map<String, Object> properties = new HashMap<>();
		properties.put("hornConfigName", key);
		properties.put("enable", String.valueOf(enable));
		properties.put("result", value);
		logWithParamsAndTags("获取horn配置详情", properties, null);
	}

	/**
	 * 异常上报 针对 scene和message属性
	 *
	 * @param params 额外参数
	 */
	public static void reportCommonError(String scene, String message, Map<String, Object> params) {
		// A null or empty map is replaced by a new HashMap. A non-empty map is the caller's own,
		// and scene and message are written into it.
		if (CollectionUtils.isMapEmpty(params)) {
			params = new HashMap<>();
		}
		params.put("scene", scene);
		params.put("message", message);
		logWithParamsAndTags("通用异常上报", params, errorTags);
	}

	public static void writeLog(String ms, String[] tags) {
		if (TextUtils.isEmpty(ms)) {
			return;
		}
		Logan.w(ms, 50, tags == null ? commonTags : tags);
	}

	public static void logWithParamsAndTags(String message, Map<String, Object> params, String[] tags) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		// A non-empty map is appended directly after the message with no separator, so "msg" with
		// {"a":1} is logged as msg{"a":1}.
		if (!CollectionUtils.isMapEmpty(params) && params.size() > 0) {
			String stringParams = "";
			// If serialization throws, stringParams stays empty and the message is logged
			// unchanged.
			try {
				stringParams = GsonUtils.getFixedNumberGson().toJson(params);
			} catch (Exception ignored) {
			}
			message += stringParams;
		}
		Logan.w(message, 50, tags == null ? commonTags : tags);
	}
}
