/*
 * Reasons an engine is destroyed, plus string mappings for reporting. toReasonString turns a
 * reason into a camelCase string. The three to…DestroyReason methods turn such a string into an
 * event name for a destroyed keep-alive engine, business preload or base preload. For example,
 * BUNDLE_OFFLINE becomes "bundleOffline", which maps to "keepAliveBizPackageOffline",
 * "bizPreloadDestroyBizPackageOffline" and "basePreloadDestroyUnknown".
 */
package com.meituan.msc.modules.engine;

import androidx.annotation.Nullable;

/**
 * 销毁引擎的原因
 */
public enum RuntimeDestroyReason {
    /**
     * A new constant needs a case in toReasonString or it is reported as "unknown"; it gets its
     * own name in the three mappers only if they gain a case for its string too.
     */
    NO_FIRST_RENDER, DISALLOW_ENTER_KEEP_ALIVE, RETRY_WHEN_LOAD_ERROR, CLOSE_WHEN_LOAD_ERROR, BASE_PACKAGE_RESOURCE_INVALID, BASE_PACKAGE_NEED_RELOAD,
    BASE_PACKAGE_ON_RELOAD, BASE_PACKAGE_FAILED, BIZ_PACKAGE_FAILED, NOT_USABLE, PAGE_NOT_FOUND, EXCEED_KEEP_ALIVE_LIMIT, KEEP_ALIVE_WEIGHT_NOT_ENOUGH,
    ON_LOW_MEMORY, BUNDLE_OFFLINE, KEEP_ALIVE_COUNT_EXCEED, KEEP_ALIVE_TIME_EXCEED, CLEAN_PRELOAD_APP, ACTIVE_CALL, RELOAD,
    DEBUG_DESTROY_CACHE_RUNTIME, LOGIN_STATUS_CHANGE, MMP_ROUTER_ROLLBACK, DISABLE_REUSE_ANY, QUICKJS_CONFIG_CHANGED,
    DEBUG_LAUNCH_QUICKJS_ENGINE, NO_MATCH_URL_MIN_BUILD_ID_PARAM,
    UNKNOWN,
    ;

    /**
     * The string switch is exact and case-sensitive; null and any string not listed give
     * "keepAliveDestroyUnknown".
     */
    public static String toKeepAliveDestroyReason(@Nullable String reasonString) {
        if (reasonString == null) {
            return "keepAliveDestroyUnknown";
        }
        switch (reasonString) {
            case "noFirstRender":
                return "keepAliveNoFirstRender";
            // This string already carries the keep-alive prefix, so it passes through unchanged.
            case "keepAliveTimeExceed":
                return "keepAliveTimeExceed";
            case "quickjsConfigChanged":
                return "keepAliveQuickjsConfigChanged";
            case "loginStatusChange":
                return "keepAliveLoginStatusChange";
            case "basePackageOnReload":
                return "keepAliveBasePackageReload";
            case "basePackageNeedReload":
                return "keepAliveBasePackageOffline";
            case "bundleOffline":
                return "keepAliveBizPackageOffline";
            case "onLowMemory":
                return "keepAliveOnLowMemory";
            case "mmpRouterRollback":
                return "keepAliveMmpRouterRollback";
            case "keepAliveWeightNotEnough":
                return "keepAliveWeightNotEnough";
            // The string for EXCEED_KEEP_ALIVE_LIMIT becomes "keepAliveCountExceed"; the string
            // for KEEP_ALIVE_COUNT_EXCEED, "keepAliveMaxCountExceed", has no case and ends in the
            // default.
            case "exceedKeepAliveLimit":
                return "keepAliveCountExceed";
            case "disableReuseAny":
                return "keepAliveApplyUpdate";
            default:
                return "keepAliveDestroyUnknown";
        }
    }

    /**
     * Same scheme for destroyed business preloads; null or unlisted strings give
     * "bizPreloadDestroyUnknown".
     */
    public static String toBizPreloadDestroyReason(@Nullable String reasonString) {
        if (reasonString == null) {
            return "bizPreloadDestroyUnknown";
        }
        switch (reasonString) {
            case "loginStatusChange":
                return "bizPreloadDestroyLoginStatusChange";
            case "quickjsConfigChanged":
                return "bizPreloadDestroyQuickjsConfigChanged";
            case "basePackageOnReload":
                return "bizPreloadDestroyBasePackageReload";
            case "basePackageNeedReload":
                return "bizPreloadDestroyBasePackageOffline";
            case "bundleOffline":
                return "bizPreloadDestroyBizPackageOffline";
            case "cleanPreloadApp":
                return "bizPreloadDestroyMaxSizeLru";
            case "mmpRouterRollback":
                return "bizPreloadDestroyMmpRouterRollback";
            default:
                return "bizPreloadDestroyUnknown";
        }
    }

    /**
     * Only the three base-package reasons have names here. Null or anything else, including
     * "bundleOffline", falls past the switch to "basePreloadDestroyUnknown".
     */
    public static String toBasePreloadDestroyReason(@Nullable String reasonString) {
        if (reasonString == null) {
            return "basePreloadDestroyUnknown";
        }
        switch (reasonString) {
            case "quickjsConfigChanged":
                return "basePreloadDestroyQuickjsConfigChanged";
            case "basePackageOnReload":
                return "basePreloadDestroyPackageReload";
            case "basePackageNeedReload":
                return "basePreloadDestroyPackageOffline";
        }
        return "basePreloadDestroyUnknown";
    }

    /**
     * The strings returned here are the inputs that the three mappers above switch on.
     */
    public static String toReasonString(@Nullable RuntimeDestroyReason reason) {
        if (reason == null) {
            return "unknown";
        }
        switch (reason) {
            case NO_FIRST_RENDER:
                return "noFirstRender";
            case QUICKJS_CONFIG_CHANGED:
                return "quickjsConfigChanged";
            case LOGIN_STATUS_CHANGE:
                return "loginStatusChange";
            case BASE_PACKAGE_NEED_RELOAD:
                return "basePackageNeedReload";
            case BASE_PACKAGE_ON_RELOAD:
                return "basePackageOnReload";
            case BUNDLE_OFFLINE:
                return "bundleOffline";
            case ON_LOW_MEMORY:
                return "onLowMemory";
            case MMP_ROUTER_ROLLBACK:
                return "mmpRouterRollback";
            case KEEP_ALIVE_WEIGHT_NOT_ENOUGH:
                return "keepAliveWeightNotEnough";
            case EXCEED_KEEP_ALIVE_LIMIT:
                return "exceedKeepAliveLimit";
            case DISABLE_REUSE_ANY:
                return "disableReuseAny";
            case KEEP_ALIVE_TIME_EXCEED:
                return "keepAliveTimeExceed";
            case CLEAN_PRELOAD_APP:
                return "cleanPreloadApp";
            case KEEP_ALIVE_COUNT_EXCEED:
                return "keepAliveMaxCountExceed";
            case DEBUG_LAUNCH_QUICKJS_ENGINE:
                return "debugLaunchQuickjsEngine";
            case NO_MATCH_URL_MIN_BUILD_ID_PARAM:
                return "noMatchUrlMinBuildIdParam";
            case ACTIVE_CALL:
                return "activeCall";
            case RELOAD:
                return "reload";
            // The one case that returns the constant's own upper-case name rather than a camelCase
            // string.
            case DEBUG_DESTROY_CACHE_RUNTIME:
                return "DEBUG_DESTROY_CACHE_RUNTIME";
            case BASE_PACKAGE_FAILED:
                return "basePreloadFailed";
            case BIZ_PACKAGE_FAILED:
                return "bizPackageFailed";
            case NOT_USABLE:
                return "notUsable";
            case PAGE_NOT_FOUND:
                return "pageNotFound";
            case DISALLOW_ENTER_KEEP_ALIVE:
                return "disallowEnterKeepAlive";
            case RETRY_WHEN_LOAD_ERROR:
                return "retryWhenLoadError";
            case CLOSE_WHEN_LOAD_ERROR:
                return "closeWhenLoadError";
            case BASE_PACKAGE_RESOURCE_INVALID:
                return "basePackageResourceInvalid";
        }
        // Reached only for UNKNOWN, since every other constant returns inside the switch.
        return "unknown";
    }

}
