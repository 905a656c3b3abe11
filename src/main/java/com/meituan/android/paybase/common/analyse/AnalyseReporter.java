/*
 * Sends page, click and business analytics through PayStatisticsSender, always with the "c_pay"
 * cid. Each report first goes through withCommon, which copies the caller's map and adds the
 * cashier session id. Page reports start from a map holding only the page id. Several public
 * methods are plain aliases that forward to others here. Page and event reports pass true as the
 * last argument to the sender, clicks pass false, and logEvent picks true or false from its type.
 * The nested builder assembles parameter maps for callers.
 */
package com.meituan.android.paybase.common.analyse;

import android.text.TextUtils;

import com.meituan.android.paybase.utils.PayStatisticsSender;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay pages' analytics: page life (create, resume, pause), clicks and business events, each
 * with its parameters and the common ones from {@link AnalyseParams}.
 */
public final class AnalyseReporter {
    /**
     * Passed as the cid argument by every report in this class.
     */
    private static final String PAY_CID = "c_pay";

    private AnalyseReporter() {
    }

    /** Builds the event parameters; every name the pay code gives it is this one builder. */
    public static class AnalyseParams {
        /**
         * The one live map: getParams and build return it directly, so an add made after either
         * call also changes the map already handed out.
         */
        private final HashMap<String, Object> params = new HashMap<>();

        /**
         * A null or empty key is dropped without notice, a null value is kept, and a repeated key
         * overwrites the earlier value.
         */
        public AnalyseParams add(String key, Object value) {
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value);
            }
            return this;
        }

        public AnalyseParams put(String key, Object value) {
            return add(key, value);
        }

        /**
         * Unlike add, this checks no keys, so a null or empty key in the given map gets in; a null
         * map is ignored.
         */
        public AnalyseParams putAll(Map<String, ?> map) {
            if (map != null) {
                params.putAll(map);
            }
            return this;
        }

        public HashMap<String, Object> getParams() {
            return params;
        }

        public HashMap<String, Object> build() {
            return params;
        }
    }

    /**
     * This and the next two builders add nothing, so they behave exactly like AnalyseParams.
     */
    public static class ParamBuilder extends AnalyseParams {
    }

    public static class ParamsBuilder extends AnalyseParams {
    }

    public static class MapBuilder extends AnalyseParams {
    }

    /** One id for each page instance. */
    public static String createPageId(Object page) {
        // Class name, "@" and the identity hash in hex; an identity hash of 255 gives "...@ff". A
        // null page throws NullPointerException.
        return page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }

    /**
     * Copies the input, so adding the session id never changes the caller's map; null gives an
     * empty map.
     */
    private static HashMap<String, Object> withCommon(Map<String, Object> params) {
        HashMap<String, Object> map = params == null ? new HashMap<>() : new HashMap<>(params);
        // Fully qualified because the nested AnalyseParams builder shadows the top-level class of
        // that name.
        com.meituan.android.paybase.common.analyse.AnalyseParams.appendCommonParams(map);
        return map;
    }

    private static HashMap<String, Object> page(String pageId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_id", pageId);
        return map;
    }

    public static void onPageCreate(String pageId, String pageName) {
        PayStatisticsSender.report(pageName, "page_create", withCommon(page(pageId)), PAY_CID, null, true);
    }

    public static void onPageStart(String pageId) {
        // Unlike the other page events, this passes no page name.
        PayStatisticsSender.report(null, "page_start", withCommon(page(pageId)), PAY_CID, null, true);
    }

    public static void onPageResume(String pageId, String pageName, Map<String, Object> params) {
        HashMap<String, Object> map = page(pageId);
        if (params != null) {
            // Caller parameters go in after page_id, so a "page_id" key in params overrides the
            // given id.
            map.putAll(params);
        }
        PayStatisticsSender.report(pageName, "page_resume", withCommon(map), PAY_CID, null, true);
    }

    public static void onPagePause(String pageId, String pageName) {
        PayStatisticsSender.report(pageName, "page_pause", withCommon(page(pageId)), PAY_CID, null, true);
    }

    public static void reportPageCreate(String pageId, String pagePath) {
        onPageCreate(pageId, pagePath);
    }

    public static void reportPageResume(String pageId, String pagePath, Map<String, Object> params) {
        onPageResume(pageId, pagePath, params);
    }

    public static void reportPagePause(String pageId, String pagePath) {
        onPagePause(pageId, pagePath);
    }

    /**
     * A click: reportClick(bid, params) with a Map or null, or reportClick(pageInfoKey, bid) with
     * the page's key and the event id.
     */
    @SuppressWarnings("unchecked")
    public static void reportClick(String first, Object second) {
        // Chooses the form by the runtime type of second. A String means (pageInfoKey, bid) with
        // no extra parameters. Anything else, null included, is cast to a Map, and any other type
        // throws ClassCastException here.
        if (second instanceof String) {
            PayStatisticsSender.report(first, (String) second, withCommon(null), PAY_CID, null, false);
        } else {
            PayStatisticsSender.report(null, first, withCommon((Map<String, Object>) second), PAY_CID, null, false);
        }
    }

    public static void reportClickWithParams(String pageInfoKey, String bid, Map<String, Object> params) {
        PayStatisticsSender.report(pageInfoKey, bid, withCommon(params), PAY_CID, null, false);
    }

    public static void reportEvent(String bid, Map<String, Object> params) {
        PayStatisticsSender.report(null, bid, withCommon(params), PAY_CID, null, true);
    }

    public static void trackEvent(String bid, Map<String, Object> params) {
        reportEvent(bid, params);
    }

    public static void reportBusinessEvent(String bid, Map<String, Object> params) {
        reportEvent(bid, params);
    }

    /** Type 1 is a view, 2 a click; index is the position of the item, -1 for none. */
    public static void logEvent(String bid, Map<String, Object> params, int type, int index) {
        // Index is put after the common parameters, so it replaces any "index" in params; -1 or
        // any negative value leaves it out.
        HashMap<String, Object> map = withCommon(params);
        if (index >= 0) {
            map.put("index", index);
        }
        // Only type 1 sends true. For example, type 2 with index 3 sends a map with index=3 and
        // false.
        PayStatisticsSender.report(null, bid, map, PAY_CID, null, type == 1);
    }

    public static void reportAnalysisPayEvent(String bid, Map<String, Object> params, int type, int index) {
        logEvent(bid, params, type, index);
    }
}
