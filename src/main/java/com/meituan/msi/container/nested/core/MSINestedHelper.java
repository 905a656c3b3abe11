/*
 * Finds the nested child-page provider for a container kind through ServiceLoader's meta map and
 * runs a preload through it. A lookup yields a new provider instance each time, or null when the
 * kind is unknown or cannot be instantiated. innerPreload reports a missing provider to the
 * callback with ERROR_CODE_NO_PROVIDER. When a provider is found, it stamps the preload start
 * before handing the preload to that provider.
 */
package com.meituan.msi.container.nested.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.meituan.msi.container.nested.api.IMSINestedChildPageProvider;
import com.meituan.msi.container.nested.api.IMSINestedPreLoadResultCallback;
import com.meituan.msi.container.nested.bean.MSINestedPreloadChildPageParam;
import com.meituan.msi.container.nested.utils.PerformanceMonitor;
import com.meituan.msi.log.ApiLog;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Map;

/**
 * Finds the child-page provider of a container kind (an IMSINestedChildPageProvider service
 * registered under the kind) and preloads through it.
 */
public class MSINestedHelper {
    /** No provider is registered for the kind. */
    public static final int ERROR_CODE_NO_PROVIDER = 10004;

    /**
     * The meta map is keyed first by the interface's class name and then by the kind, and gives a
     * class name. That class is made with its no-arg constructor on every call, so callers do not
     * share instances. A Throwable from loading or instantiating it is logged and turns into null.
     */
    @Nullable
    public static IMSINestedChildPageProvider getMSINestedChildPageProvider(String type) {
        if (type == null) {
            return null;
        }
        Map<String, String> providers = ServiceLoader.getMetaMap().get(IMSINestedChildPageProvider.class.getName());
        String clsName = providers == null ? null : providers.get(type);
        if (clsName == null) {
            return null;
        }
        try {
            return (IMSINestedChildPageProvider) Class.forName(clsName).newInstance();
        } catch (Throwable e) {
            ApiLog.loganLogic("nested page provider " + type + " failed: " + e);
            return null;
        }
    }

    public static void innerPreload(Context context, String type, MSINestedPreloadChildPageParam param,
                                    IMSINestedPreLoadResultCallback callback) {
        // A null type also ends up here, because the lookup returns null for it.
        IMSINestedChildPageProvider provider = getMSINestedChildPageProvider(type);
        if (provider == null) {
            // The callback fails at once, and the preload timer keeps its previous start.
            callback.onFail(ERROR_CODE_NO_PROVIDER, "no nested page provider for type " + type);
            return;
        }
        // Marked only after a provider is found, so getPreloadTime measures from this preload's
        // start.
        PerformanceMonitor.markPreloadStart();
        provider.preload(context, param, callback);
    }
}
