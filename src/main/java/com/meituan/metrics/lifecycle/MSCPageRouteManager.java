/*
 * Answers route questions about "msc" pages from static shared state: a queue of page hashes, a
 * map keyed by Activity hash code whose values are nickname maps, and a list of nicknames.
 * cleanActivity drops an Activity's map entry, and isMSCPageRouteActivity requires both a fixed
 * container class name and such an entry. getCurrentPageNickname looks up the queue head across
 * all nickname maps, and enableScrollHitchReport decides whether a scroll-hitch sample may be
 * reported.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.metrics.IMetricsMSCPageRouteProvider;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.sampler.fps.FpsSample;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MSCPageRouteManager implements IMetricsMSCPageRouteProvider {

    // 记录小程序页面的完整信息: 页面栈
    private static final List<Integer> pageQueue = Collections.synchronizedList(new LinkedList<>());
    /**
     * Raw type; values are read back through an unchecked cast to Map<Integer, String>, keyed by
     * the same page hashes that pageQueue holds.
     */
    private static final ConcurrentHashMap pageNicknameMap = new ConcurrentHashMap<Integer, Map<String, String>>();
    private static final List<String> pageNicknameList = Collections.synchronizedList(new LinkedList<>());

    public static void cleanActivity(Activity activity) {
        if (activity == null) return;
        int hashCode = activity.hashCode();
        // Keyed by hashCode, so removal depends on the Activity giving the same hash as when its
        // entry was added.
        pageNicknameMap.remove(hashCode);
        MetricxLogger.debug("RCF_F", "MSCPageRouteManager", "----------clean: activity=", activity, " activityHash=", hashCode, " pageQueue=", pageQueue, " pageNicknameMap=", pageNicknameMap);
    }

    /**
     * 非msc页面或未被配置过滤的页面直接允许上报
     */
    public static boolean enableScrollHitchReport(Activity activity, FpsSample sample, String techStack, int pageExitSamplingType) {
        // A null techStack throws NullPointerException; any stack other than "msc" is allowed with
        // no further checks.
        if (!techStack.equals("msc")) return true;
        String currentPageNickname = null;
        Object obj = sample.pageExtras.get("pageNickname");
        if (obj instanceof String) {
            currentPageNickname = (String) obj;
        }
        boolean isFilteredPage = MetricsConfig2.getInstance().isFilteredPage(currentPageNickname);
        if (!isFilteredPage) return true;
        int pageEnterSamplingType = sample.pageEnterSamplingType;
        String mscPageNickname = sample.mscPageNickname;
        // Membership in pageNicknameList is recorded on the sample but does not affect the
        // returned value.
        boolean isFirstLoadMSCPage = pageNicknameList.contains(currentPageNickname);
        sample.firstLoadMSCPage = isFirstLoadMSCPage;
        // Every condition must hold: a filtered nickname "home" with enter type 15, exit type 16
        // and mscPageNickname "home" gives true, while exit type 12 gives false.
        boolean enable = isFilteredPage
                && pageEnterSamplingType == 15
                && pageExitSamplingType == 16
                && !TextUtils.isEmpty(currentPageNickname)
                && currentPageNickname.equals(mscPageNickname);
        MetricxLogger.info("RCF_F", "MSCPageRouteManager", "enableScrollHitchReport: enable=", enable, " isFirstLoadMSCPage=", isFirstLoadMSCPage,
                "activity=", activity, " techStack=", techStack, " pageEnterSamplingType=", pageEnterSamplingType, " mscPageNickname=", mscPageNickname, " pageExitSamplingType=", pageExitSamplingType,
                " currentPageNickname=", currentPageNickname);
        return enable;
    }

    public static String getCurrentPageNickname() {
        String currentPageNickname = null;
        if (!pageQueue.isEmpty()) {
            // Only the head of the queue is looked up; a hash found in no map leaves the result
            // null.
            int hash = pageQueue.get(0);
            for (Object obj : pageNicknameMap.values()) {
                Map<Integer, String> nicknameMap = (Map<Integer, String>) obj;
                if (nicknameMap != null && nicknameMap.containsKey(hash)) {
                    currentPageNickname = nicknameMap.get(hash);
                    break;
                }
            }
        }

        MetricxLogger.debug("RCF_F", "MSCPageRouteManager", "----------getCurrentPageNickname: currentPageNickname=", currentPageNickname,
                " pageQueue=", pageQueue, " pageNicknameMap=", pageNicknameMap);
        return currentPageNickname;
    }

    public static boolean isMSCPageRouteActivity(Activity activity) {
        // A null Activity maps to key 0, but the null check below rejects it anyway.
        int hash = activity != null ? activity.hashCode() : 0;
        boolean isMSCPageRoute = pageNicknameMap.containsKey(hash);
        boolean enable = activity != null &&
                "com.meituan.msc.modules.container.MSCActivity".equals(activity.getClass().getName())
                && isMSCPageRoute;
        if (enable) {
            MetricxLogger.info("RCF_F", "MSCPageRouteManager",
                    "----------isMSCPageRouteActivity: enable=", enable, " activity=", activity, " isMSCPageRoute=", isMSCPageRoute);
        } else {
            MetricxLogger.debug("RCF_F", "MSCPageRouteManager",
                    "----------isMSCPageRouteActivity: enable=", enable, " activity=", activity, " isMSCPageRoute=", isMSCPageRoute);
        }
        return enable;
    }
}
