/*
 * Looks up the tag map for a page among the tags stored for an activity. findPageTags takes that
 * activity's map of page key to tags while holding a lock on the weak-keyed store. It tries an
 * exact key first, then a path match through pathMatches for msc pages, then a tag whose
 * pageNickname equals the key. The first hit wins, and null means no activity, an empty key or no
 * match.
 */
package com.meituan.android.common.weaver.impl.rfc;

import android.app.Activity;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.WeakHashMap;

public final class FfpTagFinder {

    private static final WeakHashMap<Activity, ConcurrentHashMap<String, Map<String, Object>>> activityTags = new WeakHashMap<>();

    /**
     * Drops one leading slash from currentPath, then compares it with the text after "path=/" or,
     * failing that, after the first "//" in pagePath. For example, pagePath "x?path=/pages/a" and
     * currentPath "/pages/a" both reduce to "pages/a" and match.
     */
    private static Boolean pathMatches(String pagePath, String currentPath) {
        if (TextUtils.isEmpty(pagePath) || TextUtils.isEmpty(currentPath)) {
            return false;
        }
        if (TextUtils.equals(pagePath, currentPath)) {
            return true;
        }
        // Any exception thrown while slicing the strings ends in the false below.
        try {
            if (currentPath.indexOf("/") == 0) {
                currentPath = currentPath.substring(1);
            }
            int pos = pagePath.indexOf("path=/");
            if (pos >= 0) {
                String path = pagePath.substring(pos + "path=/".length());
                return path.equals(currentPath);
            }
            pos = pagePath.indexOf("//");
            if (pos >= 0) {
                String path = pagePath.substring(pos + 2);
                return path.equals(currentPath);
            }
            return false;
        } catch (Throwable e) {
            e.getMessage();
        }

        return false;
    }

    public static Map<String, Object> findPageTags(Activity activity, String pageKey,
            String pageBizType) {
        if (activity == null || TextUtils.isEmpty(pageKey)) {
            return null;
        }

        synchronized (activityTags) {
            ConcurrentHashMap<String, Map<String, Object>> matchedTags =
                    activityTags.get(activity);
            if (matchedTags == null) {
                return null;
            }
            if (matchedTags.containsKey(pageKey)) {
                return matchedTags.get(pageKey);
            }

            // msc 页面匹配逻辑
            if ("msc".equals(pageBizType)) {
                // The stored keys are passed as currentPath, and the first matching key in the
                // map's iteration order is returned.
                for (String pagePath : matchedTags.keySet()) {
                    if (pathMatches(pageKey, pagePath)) {
                        return matchedTags.get(pagePath);
                    }
                }
            }

            // 按页面 tag 中的 pageNickname 字段匹配
            for (Map<String, Object> value : matchedTags.values()) {
                if (value.containsKey("pageNickname")) {
                    Object pageNickname = value.get("pageNickname");
                    if (pageNickname instanceof String && TextUtils.equals((String) pageNickname,
                            pageKey)) {
                        return value;
                    }
                }
            }

            return null;
        }
    }

}
