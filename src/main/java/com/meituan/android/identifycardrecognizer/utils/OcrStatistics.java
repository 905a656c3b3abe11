/*
 * Static wrappers that route analytics from the recognizer to pay-base reporters. Methods that
 * take a view or activity derive the page key from it. Calls to PayStatisticsSender pass the fixed
 * TAG, so those events are grouped under it. updatePayTag instead writes to the shared "pay" tag
 * on the statistics channel.
 */
package com.meituan.android.identifycardrecognizer.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.utils.PayStatisticsSender;

import java.util.HashMap;
import java.util.Map;

public final class OcrStatistics {
    private static final String TAG = "com.meituan.android.identifycardrecognizer.utils.OcrStaticsUtils";

    public static void reportEvent(View view, String eventName, Map<String, Object> valLab) {
        String pageName = AppUtil.generatePageInfoKey(view);
        AnalyseReporter.reportClickWithParams(pageName, eventName, valLab);
    }

    /**
     * Does the same as reportEvent; the id is passed where reportEvent passes an event name.
     */
    public static void reportPageEvent(View view, String eventId, Map<String, Object> valLab) {
        String pageName = AppUtil.generatePageInfoKey(view);
        AnalyseReporter.reportClickWithParams(pageName, eventId, valLab);
    }

    /**
     * Clears the tags under TAG before writing, so the map replaces earlier values instead of
     * merging with them.
     */
    public static void reportStatistics(HashMap<String, Object> map) {
        PayStatisticsSender.clearTags(TAG);
        PayStatisticsSender.updateTags(TAG, map);
    }

    public static void reportFragmentEvent(@NonNull FragmentActivity activity, Map map) {
        String pageName = AppUtil.generatePageInfoKey(activity);
        String pageCid = "c_pay_utyehd75";
        String action = "b_pay_v33gprz0_mc";
        PayStatisticsSender.logClickEvent(pageName, pageCid, action, map, 2, TAG);
    }

    /**
     * The caller's event name becomes the action id under a fixed page id.
     */
    public static void reportCustomEvent(String eventName, String value, Map map) {
        String pageCid = "c_pay_1l8nbi98";
        String action = eventName;
        PayStatisticsSender.logCustomEvent(pageCid, action, value, map, 1, 0, TAG);
    }

    public static void reportLog(String eventName, Map<String, Object> valLab) {
        PayStatisticsSender.logEvent(null, eventName, valLab, null, TAG, true);
    }

    public static void reportWithKey(String statKey, Map<String, Object> valLab) {
        PayStatisticsSender.logKeyEvent(statKey, valLab, TAG);
    }

    /**
     * 加入Map<String, Object>,并更新tag
     */
    public static void updatePayTag(Map<String, Object> labs) {
        Statistics.getChannel().updateTag("pay", labs);
    }
}
