/*
 * Sends passport page-view, module-click and module-view events to the statistics library's
 * "group" channel. Each public method drops the event silently unless the library is initialized.
 * Otherwise it derives a page key from the page object through AppUtil and passes the other
 * arguments through unchanged. The overloads without a value map pass null in its place.
 */
package com.meituan.passport.utils;

import androidx.annotation.RestrictTo;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StatisticsUtils {
    public static void clickEvent(Object page, String pageName, String clTag) {
        // Returning early makes a call before the statistics library is set up do nothing, and
        // that event is lost rather than queued.
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageInfoKey = AppUtil.generatePageInfoKey(page);
        // No value map is sent here; use the four-argument overload to attach one.
        Statistics.getChannel("group").writeModelClick(pageInfoKey, pageName, null, clTag);
    }

    /**
     * Stops the library's own automatic page-view reporting for this page, keyed the same way as
     * the events.
     */
    public static void disablePassportAutoPV(Object page) {
        if (!Statistics.isInitialized()) {
            return;
        }
        Statistics.disableAutoPV(AppUtil.generatePageInfoKey(page));
    }

    public static void pageViewEvent(Object page, String pageName, Map<String, Object> sysInfo) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageInfoKey = AppUtil.generatePageInfoKey(page);
        Statistics.getChannel("group").writePageView(pageInfoKey, pageName, sysInfo);
    }

    public static void viewEvent(Object page, String pageName, String viewTag) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageInfoKey = AppUtil.generatePageInfoKey(page);
        // Arguments go in the order key, page name, value map, tag, unlike pageViewEvent.
        Statistics.getChannel("group").writeModelView(pageInfoKey, pageName,
                null, viewTag);
    }

    public static void clickEvent(Object page, String pageName, String clTag, Map<String, Object> valInfo) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageInfoKey = AppUtil.generatePageInfoKey(page);
        Statistics.getChannel("group").writeModelClick(pageInfoKey, pageName, valInfo,
                clTag);
    }

    public static void viewEvent(Object page, String pageName, String viewTag, Map<String, Object> valInfo) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageInfoKey = AppUtil.generatePageInfoKey(page);
        Statistics.getChannel("group").writeModelView(pageInfoKey, pageName, valInfo, viewTag);
    }

    private static String generatePageInfoKey(Object page) {
        return page == null ? "" : page.getClass().getSimpleName() + page.hashCode();
    }

}
