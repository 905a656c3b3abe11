/*
 * Runs a config-driven preload of nested child pages for a parent page, off the calling thread.
 * nativePreloadNestedPage submits work to MSIExecutors and marks the start time.
 * processNestedPagePreload then checks the remote horn config and hands its parent list to
 * initializeNestedPagePreloaders. That method starts one MSINestedHelper preload for each
 * configured subcontainer of each matching parent. Every outcome reaches the caller through the
 * same optional completion callback, with code 0 on success and a positive error code otherwise.
 */
package com.meituan.msi.container.nested;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.msi.container.nested.api.IMSINestedPreLoadResultCallback;
import com.meituan.msi.container.nested.api.MSINestedPageNativePreloadComplete;
import com.meituan.msi.container.nested.bean.MSINestedPreloadChildPageParam;
import com.meituan.msi.container.nested.core.MSINestedHelper;
import com.meituan.msi.container.nested.utils.PerformanceMonitor;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.MSIExecutors;
import com.meituan.msi.util.NestedPagePreloadHornConfig;
import com.meituan.msi.util.NestedPagePreloadHornConfig.MSINestedPageHornConfig;

import java.util.Collections;
import java.util.List;

public class MSINested {
    private static final String TAG = "MSINested";
    /**
     * These error codes are reported before any preload starts; success is reported with code 0
     * instead.
     */
    private static final int ERROR_CODE_EMPTY_CONFIG = 10001;
    private static final int ERROR_CODE_PRELOAD_DISABLED = 10002;
    private static final int ERROR_CODE_NO_PRELOADABLE_SUBCONTAINERS = 10003;

    /**
     * Runs just before each completion callback is delivered, after markPreloadStart was called in
     * nativePreloadNestedPage.
     */
    private static void logElapsedTime() {
        PerformanceMonitor.getPreloadTime();
    }

    private static void completeWithError(MSINestedPageNativePreloadComplete completeCallback,
                                          int errorCode,
                                          String errorMessage) {
        // With a null callback nothing is reported, and the timing step is skipped too.
        if (completeCallback != null) {
            logElapsedTime();
            completeCallback.onComplete(null, errorCode, errorMessage);
        }
    }

    private static void completeWithSuccess(MSINestedPreloadChildPageParam param,
                                            MSINestedPageNativePreloadComplete completeCallback,
                                            String message) {
        if (completeCallback != null) {
            logElapsedTime();
            completeCallback.onComplete(param, 0, message);
        }
    }

    private static void initializeNestedPagePreloaders(Context context,
                                                       String parentBundle,
                                                       String parentContainerType,
                                                       String parentPage,
                                                       List<MSINestedPageHornConfig.ParentContainerConfig> parentContainerConfigList,
                                                       MSINestedPageNativePreloadComplete completeCallback) {
        for (MSINestedPageHornConfig.ParentContainerConfig parentContainerConfig : parentContainerConfigList) {
            // A parent entry matches only when bundle id, container type and page name are all
            // equal. If no entry matches, the callback is never invoked.
            if (parentBundle.equals(parentContainerConfig.getBundleId())
                    && parentContainerType.equals(parentContainerConfig.getParentType())
                    && parentPage.equals(parentContainerConfig.getPageName())) {
                // find matching container config
                List<MSINestedPageHornConfig.SubContainerConfig> subContainerConfigList = parentContainerConfig.getTargetContainer();
                if (subContainerConfigList.isEmpty()) {
                    // Returning here also stops the scan of any later parent entries.
                    completeWithError(completeCallback, ERROR_CODE_NO_PRELOADABLE_SUBCONTAINERS, "current container has no preloadable subcontainers");
                    return;
                }
                // Each subcontainer preload reports on its own, so the callback may fire once per
                // subcontainer. For example, three entries give three reports, which can mix
                // successes and failures.
                for (MSINestedPageHornConfig.SubContainerConfig containerConfig : subContainerConfigList) {
                    // Native preloads carry no extra values, so an empty map is passed.
                    MSINestedPreloadChildPageParam msiNestedPreloadChildPageParam = new MSINestedPreloadChildPageParam(
                            containerConfig.getStep(),
                            containerConfig.getSubBundleList(),
                            Collections.emptyMap());
                    MSINestedHelper.innerPreload(context,
                            containerConfig.getType(),
                            msiNestedPreloadChildPageParam,
                            getMSINestedPreLoadResultCallback(msiNestedPreloadChildPageParam, completeCallback));
                }
            }
        }
    }

    private static void processNestedPagePreload(Context context,
                                                 String parentContainerType,
                                                 String parentContainerBundleId,
                                                 String parentPage,
                                                 MSINestedPageNativePreloadComplete completeCallback) {
        MSINestedPageHornConfig hornConfig = NestedPagePreloadHornConfig.getHornConfig();
        // The enabled flag is checked before the list, so a disabled config reports 10002 even
        // when its list is empty.
        if (!hornConfig.isMsiNestedpageProloadEnabled()) {
            completeWithError(completeCallback, ERROR_CODE_PRELOAD_DISABLED, "preload is disabled by configuration");
            return;
        }

        List<MSINestedPageHornConfig.ParentContainerConfig> containerConfigList =
                hornConfig.getMsiNestedpagePreloadList();
        // A null or empty list reports 10001 and starts nothing.
        if (containerConfigList == null || containerConfigList.isEmpty()) {
            completeWithError(completeCallback, ERROR_CODE_EMPTY_CONFIG, "remote configuration is empty");
            return;
        }

        // The arguments are reordered here because the callee takes the bundle id before the
        // container type.
        initializeNestedPagePreloaders(
                context,
                parentContainerBundleId,
                parentContainerType,
                parentPage,
                containerConfigList,
                completeCallback
        );
    }

    /**
     * Adapts an MSINestedHelper result to the completion callback. On success it returns the
     * request param and ignores the returned data object.
     */
    private static IMSINestedPreLoadResultCallback getMSINestedPreLoadResultCallback(MSINestedPreloadChildPageParam param,
                                                                                     MSINestedPageNativePreloadComplete finalCompleteCallback) {
        return new IMSINestedPreLoadResultCallback() {
            @Override
            public void onSuccess(JsonObject data) {
                completeWithSuccess(param, finalCompleteCallback, "preload success");
            }

            @Override
            public void onFail(int subCode, String subMsg) {
                // Failure codes and messages from the preload are passed through unchanged.
                completeWithError(finalCompleteCallback, subCode, subMsg);
            }
        };
    }

    /**
     * <p>Preloads the nested pages configured for the given parent container on a background executor.</p>
     */
    public static void nativePreloadNestedPage(@NonNull final Context context,
                                               @NonNull final String parentContainerType,
                                               @NonNull final String parentBundleId,
                                               @NonNull final String parentPage,
                                               final MSINestedPageNativePreloadComplete completeCallback) {
        // All checks and preload starts run on the executor, so error callbacks from the config
        // checks arrive on that thread, not the caller's.
        MSIExecutors.submit(new Runnable() {
            @Override
            public void run() {
                ApiLog.loganLogic("MSINestedPageView nativePreloadNestedPage");
                // The start is marked inside the task, after it leaves the executor queue.
                PerformanceMonitor.markPreloadStart();
                processNestedPagePreload(context, parentContainerType, parentBundleId, parentPage, completeCallback);
            }
        });
    }
}
