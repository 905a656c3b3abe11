/*
 * Declares the contract for a loader tied to one app id. It exposes the launch task graph with its
 * load and completion nodes, and status queries such as loaded, error and progress. It also offers
 * entry points for loading pages and navigating, plus setters for the build id, debug package url
 * and preview path. Implementations are prepared and started, accept AppLoadListeners, and are
 * released through onRelease.
 */
package com.meituan.msc.modules.apploader;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.TaskGraphNode;
import com.meituan.msc.common.aov_task.task.AsyncTask2;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.api.msi.navigation.NavigationCallback;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.container.LaunchParams;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;

public interface AppLoader {

    String getAppId();

    TaskGraphNode getTaskGraph();

    boolean isCached();

    boolean isValid();

    List getPagePathList();

    String getPath();

    boolean isInitialized();

    boolean isLoaded();

    int getStatusCode();

    /**
     * The long token has the same type that loadPage takes as navigateToToken.
     */
    List<String> getPagePathsSince(long token);

    boolean hasError();

    void prepare();

    void start();

    void onAppShow();

    boolean isRunning();

    boolean isDestroyed();

    void onRelease();

    ConcurrentHashMap<String, String> getExtras();

    Node getLoadNode();

    Node<Void> getCompletionNode();

    void addLoadListener(AppLoadListener listener);

    boolean isPreloaded();

    void setPagePaths(List<String> pagePaths);

    void setFirstPagePath(String firstPagePath);

    void loadPagePath(String path);

    void loadPage(ContainerPage container, String path, AsyncTask2<?> launchTask, boolean enablePreload, boolean enableCache, int viewId, long navigateToToken, boolean display, boolean disableInjectBasePackage, boolean disableServiceInjectTimeoutMs, @NonNull NavigationCallback callback);

    void setInteractive(boolean interactive);

    boolean isLaunchInProgress();

    void navigateTo(String linkUrl, int openType, boolean nativeSetShowAnimation, @NonNull NavigationCallback callback);

    boolean isSuspended();

    boolean canNavigate();

    int getLoadProgress();

    String getEnvVersion();

    LaunchParams getLaunchParams();

    String getLaunchPath();

    boolean isBasePackageLoaded();

    boolean isBizPackageReady();

    boolean isPackageInstalled();

    void markOffline();

    void setBuildId(String buildId);

    void setDebugPackageUrl(String url);

    void setPreviewPath(String path);

    String getPreviewCheckUpdateUrl();

    TaskManager getTaskManager();

    /** 启动任务的执行状态 */
    interface TaskManager {
        /**
         * Lets callers read the launch execution state, the stage and the source without reaching
         * into the task graph itself.
         */
        boolean isExecuting();

        boolean isPausedByLaunch();

        int getStage();

        String getSource();
    }
}
