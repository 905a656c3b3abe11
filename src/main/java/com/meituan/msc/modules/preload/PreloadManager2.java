/*
 * Keeps an insertion-ordered, synchronized set of pending app IDs and decides what happens when a
 * new biz preload would go over the configured limit. tryPreload is the entry point: it counts
 * live biz preload engines plus tasks queued in BizPreloadQueue, and when keep-alive limiting is
 * on it checks that count against MAX_KEEP_ALIVE_COUNT first. Once the limit is reached it calls
 * preloadNext, which picks one eligible pending app and launches it, unless that app is already
 * queued. The strategy group from MSCHornRollbackConfig changes both the ordering in addPending
 * and how preloadNext chooses.
 */
package com.meituan.msc.modules.preload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.msc.modules.engine.AppPriority;
import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 预下载调度规则：预加载数量达到上限时，根据特定顺序选择优先处理的小程序。
 */
public final class PreloadManager2 {

    public static final PreloadManager2 INSTANCE = new PreloadManager2();

    /**
     * LinkedHashSet keeps insertion order, which preloadNext uses as its pick order or tie-break;
     * iterating a synchronizedSet needs a manual lock on the set, hence the synchronized blocks
     * below.
     */
    private static final Set<String> pendingApps = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Compared with the current preload strategy group; membership makes addPending move a
     * re-added ID to the end of the order.
     */
    private static final HashSet allowedGroupA = new HashSet<>(Arrays.asList("shiyanzu2", "shiyanzu4"));
    /**
     * Membership of the current strategy group switches preloadNext to the lowest-start-priority
     * rule.
     */
    private static final HashSet allowedGroupB = new HashSet<>(Arrays.asList("shiyanzu3", "shiyanzu5"));


    private PreloadManager2() {
    }

    @VisibleForTesting
    static boolean preloadNext(@NonNull BizPreloadLauncher launcher,
                               @Nullable String nextHintAppId) {
        // Nothing pending: report true without launching anything.
        if (pendingApps.isEmpty()) {
            return true;
        }

        String nextAppId;
        boolean newRule = allowedGroupB.contains(MSCHornRollbackConfig.getPreloadStrategyGroup());
        if (newRule) {
            synchronized (pendingApps) {
                // Lower start priority values win; the first pass finds the smallest among
                // non-excluded apps, and stays MAX_VALUE if every pending app is excluded.
                int minStartPriority = Integer.MAX_VALUE;
                for (String pendingApp : pendingApps) {
                    // 被排除的小程序不参与计算
                    if (MSCHornPreloadConfig.get().isExcludedApp(pendingApp)) {
                        continue;
                    }
                    int startPriority = AppPriority.getStartPriority(pendingApp);
                    if (startPriority < minStartPriority) {
                        minStartPriority = startPriority;
                    }
                }
                // Example: pending a=3, b=1, c=1 gives a minimum of 1; a hint app with priority 0
                // returns false here, otherwise b (first in insertion order with 1) is chosen.
                if (nextHintAppId != null && AppPriority.getStartPriority(nextHintAppId) < minStartPriority) {
                    // 如果提示的下一个小程序比待处理中的小程序启动优先级更高，则跳过预下载
                    return false;
                }
                nextAppId = null;
                for (String pendingApp : pendingApps) {
                    // 被排除的小程序不参与预加载
                    if (MSCHornPreloadConfig.get().isExcludedApp(pendingApp)) {
                        continue;
                    }
                    if (AppPriority.getStartPriority(pendingApp) == minStartPriority) {
                        nextAppId = pendingApp;
                        break;
                    }
                }
            }
        } else {
            // The default rule takes the first non-excluded app in insertion order.
            synchronized (pendingApps) {
                nextAppId = null;
                for (String pendingApp : pendingApps) {
                    // 被排除的小程序不参与预加载
                    if (MSCHornPreloadConfig.get().isExcludedApp(pendingApp)) {
                        continue;
                    }
                    nextAppId = pendingApp;
                    break;
                }

            }
        }

        // Reached when all pending apps are excluded.
        if (nextAppId == null) {
            return false;
        }

        // An app already in BizPreloadQueue is not launched again, yet the call still returns
        // true.
        if (!BizPreloadQueue.getInstance().contains(nextAppId)) {
            launcher.launch(nextAppId);
        }

        return true;
    }

    /**
     * Under group A, removing first moves an existing ID to the end of the order; otherwise
     * re-adding keeps its old position, because Set.add is a no-op for a present element.
     */
    public void addPending(String appId) {
        if (allowedGroupA.contains(MSCHornRollbackConfig.getPreloadStrategyGroup())) {
            pendingApps.remove(appId);
        }
        pendingApps.add(appId);
    }

    public void removePending(String appId) {
        pendingApps.remove(appId);
    }

    public boolean isPending(String appId) {
        return pendingApps.contains(appId);
    }

    public int getPreloadCount() {
        return EngineUtils.getBizPreloadEngines().size() + BizPreloadQueue.getInstance().getPendingCount();
    }

    /**
     * Example with keep-alive limiting, max 3 and preload limit 2: 2 containers plus 1 preload
     * reaches 3, and since 1 < 2 a keep-alive engine is recycled and true is returned; with 2
     * preloads, preloadNext decides instead.
     */
    public boolean tryPreload(String appId) {
        if (MSCHornRollbackConfig.enablePreloadKeepAliveLimit()) {
            int containerCount = EngineUtils.getKeepAliveCount();
            int preloadCount = getPreloadCount();
            int totalCount = containerCount + preloadCount;
            if (totalCount >= EngineUtils.MAX_KEEP_ALIVE_COUNT) {
                if (getPreloadCount() >= MSCHornPreloadConfig.get().getConfig().preloadAppLimitCount) {
                    return PreloadManager2.preloadNext(BizPreloadLauncher.DEFAULT, appId);
                } else {
                    EngineUtils.recycleKeepAliveEngine(null);
                    return true;
                }
            } else {
                return true;
            }
        } else {
            // Without keep-alive limiting, only the preload limit matters.
            if (PreloadManager2.INSTANCE.getPreloadCount() >= MSCHornPreloadConfig.get().getConfig().preloadAppLimitCount) {
                return PreloadManager2.preloadNext(BizPreloadLauncher.DEFAULT, appId);
            }
            return true;
        }
    }
}
