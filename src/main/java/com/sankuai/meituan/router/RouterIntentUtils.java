/*
 * Static helpers that read and write the extras the router uses to tag intents. These are the
 * skip, inner-jump and cold-launch flags, the description of the launching page, and the key from
 * ArbiterKeyStore. Writers overwrite any earlier value on each call.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class RouterIntentUtils {

    /**
     * Compares the intent's intentKey extra with the stored key. TextUtils.equals treats two nulls
     * as equal, and the intent must be non-null.
     */
    public static boolean isSameIntentKey(final Context context, final Intent intent) {
        return TextUtils.equals(ArbiterKeyStore.getOrCreateKey(context), intent.getStringExtra("intentKey"));
    }

    /**
     * Returns null for non-Activity contexts and for activities without a component name.
     */
    public static String getActivityClassName(final Context context) {
        String key = null;
        if (context instanceof Activity) {
            ComponentName name = ((Activity) context).getComponentName();
            if (name != null) {
                key = name.getClassName();
            }
        }
        return key;
    }

    /**
     * An explicit component wins. The resolve flag decides whether an implicit intent falls back
     * to RouteResolver or yields null.
     */
    public static String getTargetClassName(Context context, Intent intent, boolean resolve) {
        if(context == null || intent == null){
            return null;
        }

        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }

        return resolve ? RouteResolver.resolveActivityName(context, intent) : null;
    }

    public static String getPageUri(final Context context) {
        if (context instanceof Activity) {
            return getUriString(((Activity) context).getIntent());
        }
        return null;
    }

    public static String getUriString(final Intent originalIntent) {
        String uriString = null;
        if (originalIntent != null && originalIntent.getData() != null) {
            uriString = originalIntent.getData().toString();
        }
        return uriString;
    }

    public static void putRouterPageFrom(final Intent originalIntent, final Context context) {
        if (originalIntent == null || context == null) {
            return;
        }
        StringBuilder from = new StringBuilder();
        String activityClassName = getActivityClassName(context);
        String pageUri = getPageUri(context);
        if (!TextUtils.isEmpty(activityClassName)) {
            from.append(activityClassName);
            from.append("; ");
        }
        if (!TextUtils.isEmpty(pageUri)) {
            from.append(pageUri);
        }
        if (from.length() > 0) {
            originalIntent.putExtra("router_page_from", from.toString());
        }
    }

    /**
     * Intent是否需要放行
     * @return 是true,不是false
     */
    static boolean isSkipIntercept(Intent intent) {
        if(intent == null){
            return false;
        }
        return intent.getBooleanExtra("router_skip_intercept", false);
    }

    /**
     * 获取来源页面
     */
    public static String getRouterPageFrom(Intent intent) {
        return intent.getStringExtra("router_page_from");
    }

    /**
     * The intent must be non-null; a missing extra reads as false.
     */
    public static boolean isInnerJump(Intent originalIntent) {
        return originalIntent.getBooleanExtra("inner_jump", false);
    }

    public static void setColdLaunch(Intent intent, boolean coldLaunch) {
        intent.putExtra("cold_launch", coldLaunch);
    }

    public static void markInnerJump(Intent intent) {
        intent.putExtra("inner_jump", true);
    }

    /**
     * A null intent is ignored; the key comes from ArbiterKeyStore for the given context.
     */
    public static void putIntentKey(Context context, Intent originalIntent) {
        if(originalIntent == null){
            return;
        }
        originalIntent.putExtra("intentKey", ArbiterKeyStore.getOrCreateKey(context));
    }
}
