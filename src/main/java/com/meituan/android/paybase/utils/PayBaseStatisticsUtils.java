package com.meituan.android.paybase.utils;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 支付事件埋点
 */
public final class PayBaseStatisticsUtils {

	/**
	 * 上报埋点
	 *
	 * @param appCid      cid
	 * @param actionTag   非必要
	 * @param labelTag    非必要
	 * @param disParam    非必要
	 */
	public static void reportPayEvent(@NonNull String appCid, String actionTag, String labelTag, Map<String, Object> disParam) {
		// Differs from reportPayMetric only in the fifth argument: 2 here, 1 there.
		PayStatisticsSender.reportCustom(appCid, actionTag, labelTag, disParam, 2, 0, "com.meituan.android.paybase.utils.PayBaseStatisticsUtils");
	}

	/**
	 * 上报埋点
	 *
	 * @param appCid      cid
	 * @param actionTag   非必要
	 * @param labelTag    非必要
	 * @param disParam    非必要
	 */
	public static void reportPayMetric(@NonNull String appCid, String actionTag, String labelTag, Map<String, Object> disParam) {
		PayStatisticsSender.reportCustom(appCid, actionTag, labelTag, disParam, 1, 0, "com.meituan.android.paybase.utils.PayBaseStatisticsUtils");
	}

	/**
	 * @param actionTag     事件ID
	 * @param reportParams  透传参数
	 */
	public static void reportPayStatus(String actionTag, Map<String, Object> reportParams) {
		// Unlike the methods above, the cid is fixed here and actionTag is passed as the event
		// name.
		PayStatisticsSender.report(null, actionTag, reportParams, "c_pay_dmfidr05", "com.meituan.android.paybase.utils.PayBaseStatisticsUtils", true);
	}
}
