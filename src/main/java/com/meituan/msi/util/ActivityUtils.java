/*
 * Helpers that find the Activity behind a Context and resolve which activity would handle an
 * Intent; the resolving helper retries with looser flags and logs, tagged by the caller, when the
 * package manager throws.
 */
package com.meituan.msi.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.meituan.msi.log.ApiLog;

public class ActivityUtils {
    /**
     * get activity from context maybe activity or a ContextWrapper around an activity
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Only one wrapper level is unwrapped: a ContextThemeWrapper around an Activity yields
            // the Activity, but a wrapper around another wrapper yields null.
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base instanceof Activity) {
                return (Activity) base;
            }
        }
        return null;
    }

    /**
     * 获取第一个匹配的 ResolveInfo
     */
    public static ResolveInfo getProperResolveInfo(PackageManager packageManager, Intent intent, String mTag) {
        ResolveInfo resolveInfo = null;
        if (packageManager != null && intent != null) {
            try {
                // 部分机型上 resolveActivity() 可能抛出 RuntimeException，此时退回不带 MATCH_DEFAULT_ONLY 的查询
                resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            } catch (RuntimeException e) {
                ApiLog.loganLogic(mTag+" resolveActivity(MATCH_DEFAULT_ONLY) RuntimeException");
            }

            // The second query runs when the first threw, found nothing, or returned an entry
            // without activityInfo; flags 0 drops the default-category requirement, so it can
            // match activities the first query skipped.
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                try {
                    resolveInfo = packageManager.resolveActivity(intent, 0);
                } catch (RuntimeException e) {
                    ApiLog.loganLogic(mTag+" resolveActivity RuntimeException");
                }
            }
        }
        return resolveInfo;
    }

    public static boolean resolveActivity(PackageManager packageManager, Intent intent) {
        if (packageManager == null) {
            return false;
        }
        // Unlike getProperResolveInfo there is no fallback query and no catch, so a
        // RuntimeException from the package manager reaches the caller.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null && resolveInfo.activityInfo != null;
    }
}
