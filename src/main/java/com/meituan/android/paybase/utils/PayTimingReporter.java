package com.meituan.android.paybase.utils;

import com.meituan.android.paybase.retrofit.PayException;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付事件耗时埋点
 */
public final class PayTimingReporter {

	/**
	 * Holds one start time per cif. A second reportStart for the same cif overwrites the first.
	 */
	private static final HashMap<String, Long> startTimes = new HashMap<>();

	/**
	 * 上报事件的失败状态
	 *
	 * @param cif       cif
	 * @param eventName 埋点唯一标识事件名
	 * @param error     失败异常
	 * @param category  模块分类
	 */
	public static void reportFailure(String cif, String eventName, Exception error, String category) {
		HashMap<String, Object> point = new HashMap<>();
		HashMap<String, Long> startTimes = PayTimingReporter.startTimes;
		// Duration is only added when reportStart ran for this cif. Otherwise the point has no
		// duration key.
		if (startTimes.containsKey(cif)) {
			point.put("duration", System.currentTimeMillis() - startTimes.get(cif));
		}
		HashMap<String, Object> datelist = new HashMap<>();
		if (error instanceof PayException) {
			PayException exception = (PayException) error;
			datelist.put("error_code", exception.getCode());
		} else {
			// -2 marks any error that is not a PayException.
			datelist.put("error_code", -2);
		}
		datelist.put("error_msg", error.getMessage());
		point.putAll(datelist);
		// Common params go in last, so they overwrite same-named duration or error keys.
		point.putAll(PayCommonParams.getCommonParams(cif));
		PayStatisticsSender.report(null, eventName, point, "c_pay_uk88e8gh", category, true);
	}

	/**
	 * 上报某一事件的启动状态
	 *
	 * @param cif       cif
	 * @param eventName 埋点唯一标识事件名
	 * @param params    额外参数
	 * @param category  模块分类
	 */
	public static void reportStart(String cif, String eventName, Map<String, Object> params, String category) {
		startTimes.put(cif, System.currentTimeMillis());
		PayStatisticsSender.report(null, eventName, params, "c_pay_uk88e8gh", category, true);
	}

	/**
	 * 上报某一事件的完成状态
	 *
	 * @param cif       cif
	 * @param eventName 埋点唯一标识事件名
	 * @param params    额外参数，如果参数中没有 duration 会进行计算，传递的话取 duration 字段
	 * @param category  模块分类
	 */
	public static void reportEnd(String cif, String eventName, Map<String, Object> params, String category) {
		if (params == null) {
			params = new HashMap<>();
		}
		// A duration supplied by the caller wins over the computed one. The caller's map is
		// modified in place.
		if (!params.containsKey("duration")) {
			// 没有设置 duration 才会进行计算
			HashMap<String, Long> startTimes = PayTimingReporter.startTimes;
			if (startTimes.containsKey(cif)) {
				params.put("duration", System.currentTimeMillis() - startTimes.get(cif));
			}
		}
		params.putAll(PayCommonParams.getCommonParams(cif));
		PayStatisticsSender.report(null, eventName, params, "c_pay_uk88e8gh", category, true);
	}
}
