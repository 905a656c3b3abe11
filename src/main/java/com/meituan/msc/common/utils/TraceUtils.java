/*
 * Matches a performance event to a page by its trace id and URL path. The trace id is taken from
 * the event details, and isSameTrace requires both the id check and the path check to pass.
 */
package com.meituan.msc.common.utils;

import android.text.TextUtils;

import com.dianping.codelog.Constants;
import com.meituan.android.common.weaver.interfaces.payload.AttachPayload;
import com.meituan.android.common.weaver.interfaces.payload.FfpEvent.FfpEventData;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

import java.util.Map;

/**
 * traceId 与页面路径的匹配检测
 */

public final class TraceUtils {

    public static String getTraceIdFromEvent(AttachPayload attachPayload) {
        String traceId = null;
        if (attachPayload.getDetails() != null) {
            Map<String, Object> detailInfo = attachPayload.getDetails();
            if (detailInfo != null) {
                // Any value stored under ffp_trace_id is turned into a string; missing details or
                // a missing key give null.
                Object obj = detailInfo.get("ffp_trace_id");
                if (obj != null) {
                    traceId = obj.toString();
                }
            }
        }
        return traceId;
    }

    public static String getTraceIdFromData(FfpEventData eventData) {
        String traceId = null;
        // Same lookup as getTraceIdFromEvent, except that a null event yields null.
        if (eventData != null && eventData.getDetails() != null) {
            Map<String, Object> detailInfo = eventData.getDetails();
            if (detailInfo != null) {
                Object obj = detailInfo.get("ffp_trace_id");
                if (obj != null) {
                    traceId = obj.toString();
                }
            }
        }
        return traceId;
    }

    public static boolean isSameTrace(String traceId, String configTrace, String targetUrl, String rawUrl) {
        return isSameConfigValue(traceId, configTrace) && isSameUrlPath(targetUrl, rawUrl);
    }

    public static boolean isSameUrlPath(String targetUrl, String rawUrl) {
        if (targetUrl != null) {
            // Everything up to and including the first slash is dropped, e.g. /pages/index?a=1
            // becomes pages/index?a=1 before it is compared with rawUrl; a null target, or one
            // with no slash, never matches.
            int index = targetUrl.indexOf("/");
            String path = null;
            if (index >= 0) {
                path = targetUrl.substring(index + 1);
                if (rawUrl.equals(path)) {
                    return true;
                }
                // If the exact match fails, both sides are compared again after passing through
                // Constants.CodelogUtils.stripQuery.
                String pathWithoutQuery = Constants.CodelogUtils.stripQuery(path);
                String rawUrlWithoutQuery = Constants.CodelogUtils.stripQuery(rawUrl);
                if (TextUtils.equals(pathWithoutQuery, rawUrlWithoutQuery)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSameConfigValue(String traceId, String configTrace) {
        // With the check switched off, or with either id empty, the values count as matching; only
        // two non-empty, differing ids fail.
        if (!MSCHornRollbackConfig.isTraceIdCheckEnabled()) {
            return true;
        }
        if (TextUtils.isEmpty(traceId) || TextUtils.isEmpty(configTrace)) {
            return true;
        }
        return TextUtils.equals(traceId, configTrace);
    }
}
