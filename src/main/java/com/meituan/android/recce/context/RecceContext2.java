/*
 * Holds the state of one Recce page container. The builder supplies the fixed inputs: context,
 * url, container name, exception handler, host callbacks and package. The context creates its own
 * helpers: the filtered plugin list, lifecycle manager, state vector, TTI data, tag store, stage
 * tracker and instance id. It also keeps mutable run flags that are set during start-up. The
 * constructor picks plugins from ServiceLoader and passes that list and the host callbacks to a
 * new RecceLifecycleManager. RecceContextBuilder calls the package-private constructor and then
 * the setters. The run flags are plain fields with no synchronization; only hostRunData is
 * volatile.
 */
package com.meituan.android.recce.context;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.dianping.sdk.pike.ErrorMapper;
import com.meituan.android.neohybrid.kernel.recce.RecceParams;
import com.meituan.android.recce.ReccePlugin;
import com.meituan.android.recce.ReportListener;
import com.meituan.android.recce.StateVector;
import com.meituan.android.recce.exception.RecceExceptionHandler;
import com.meituan.android.recce.lifecycle.RecceLifecycleManager;
import com.meituan.android.recce.reporter.TagStore;
import com.meituan.android.recce.views.base.business.HostRunData;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;
import com.meituan.android.recce.views.tti.TTIData;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class RecceContext2 {
    private final Context context;
    private String url;
    private final String containerName;
    private final RecceExceptionHandler exceptionHandler;
    /**
     * Final and assigned false in the constructor, so getHeadless always returns false.
     */
    private final boolean headless;//是否无头模式，默认false
    private final ReportListener hostCallbacks;

    /**
     * Final and assigned 0 in the constructor, so getContainerId always returns 0.
     */
    private final int containerId;
    /**
     * Filled once in the constructor. getPlugins returns this same list object, and it is also the
     * object passed to the RecceLifecycleManager constructor.
     */
    private final ArrayList<ReccePlugin> plugins;
    private final TTIData ttiData = new TTIData();
    /** The page's custom tags (CustomTagBridge), added to each of its reports */
    private final TagStore tagStore = new TagStore();

    private final RecceLifecycleManager lifecycleManager;
    private final ReccePackage reccePackage;
    private final StateVector recceState;
    private final String instanceId;

    //可变字段，运行状态
    private boolean prepared = false;//是否准备完毕
    private boolean allowOffline = false;
    private boolean preload = false;
    private boolean rtlLocale = false;
    private boolean ttiFinished = false;
    private RecceParams neohybridRecce;
    /**
     * Boolean rather than boolean, so null means no choice was made. The builder passes its own
     * value, which also defaults to null.
     */
    private Boolean cacheEnabled = null;
    /**
     * Boolean, so null is a state of its own, apart from false; clearPreloadResult puts it back to
     * null.
     */
    private Boolean preloadResult = null;
    /**
     * Volatile and filled lazily by getHostRunData, so a value set on one thread is visible to
     * threads that read it afterwards.
     */
    private volatile HostRunData hostRunData;
    /**
     * Defaults to false; its setter is restricted to library scope.
     */
    private boolean hasRunBundle;
    private final StageTracker stageTracker = new StageTracker();

    /** 启动各阶段的状态 */
    public StageTracker getStageTracker() {
        return stageTracker;
    }

    RecceContext2(Context context, String url, String containerName, ReccePackage reccePackage,
                  RecceExceptionHandler exceptionHandler, ReportListener hostCallbacks) {
        this.context = context;
        this.url = url;
        this.containerName = containerName;
        this.exceptionHandler = exceptionHandler;
        this.hostCallbacks = hostCallbacks;

        this.headless = false;
        this.containerId = 0;
        this.reccePackage = reccePackage;

        plugins = new ArrayList<>();
        // Keeps a plugin only if its getRequiredPermissions array contains this container's name,
        // or if its getVersion equals one of the two fixed strings. Example: built through
        // RecceContextBuilder, the name is "container". A plugin that lists "container" is kept;
        // one that lists only other names is kept only under those two version strings.
        for (ReccePlugin plugin : ServiceLoader.loadServices(ReccePlugin.class, null)) {
            if (Arrays.asList(
                    plugin.getRequiredPermissions()).contains(containerName)
                    || TextUtils.equals(plugin.getVersion(), "StatisticsPlugin")
                    || TextUtils.equals(plugin.getVersion(), "RecceDevOfflinePlugin")) {
                plugins.add(plugin);
            }
        }
        // Created after the loop, so the manager receives the fully filtered plugin list.
        lifecycleManager = new RecceLifecycleManager(plugins, hostCallbacks);
        recceState = new StateVector();

        //instanceId
        int id = sInstanceCounter.incrementAndGet();
        String key = UUID.randomUUID() + "_" + System.currentTimeMillis() + "_" + id;
        String md5Str = ErrorMapper.hash(key.getBytes());
        // The id is the hash of the key from character 16 onward. If the hash comes back empty,
        // the whole key is used as the id instead.
        instanceId = TextUtils.isEmpty(md5Str) ? key : md5Str.substring(16);
    }

    /**
     * Shared by all instances and starts at 0, so incrementAndGet gives the first context 1.
     */
    private static final AtomicInteger sInstanceCounter = new AtomicInteger(0);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setHasRunBundle(boolean hasRunBundle) {
        this.hasRunBundle = hasRunBundle;
    }

    //初始化阶段带来的属性赋值
    public void setAllowOffline(boolean allowOffline) {
        this.allowOffline = allowOffline;
    }


    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setRtlLocale(boolean rtlLocale) {
        this.rtlLocale = rtlLocale;
    }

    public void clearPreloadResult() {
        preloadResult = null;
    }


    public void setCacheEnabled(Boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setNeohybridRecce(RecceParams neohybridRecce) {
        this.neohybridRecce = neohybridRecce;
    }

    public boolean getAllowOffline() {
        return allowOffline;
    }


    public boolean getPreload() {
        return preload;
    }

    public boolean getRtlLocale() {
        return rtlLocale;
    }

    public boolean getHeadless() {
        return headless;
    }



    public boolean getHasRunBundle() {
        return hasRunBundle;
    }

    public boolean getTtiFinished() {
        return ttiFinished;
    }

    /**
     * One-way: no method in this class sets ttiFinished back to false.
     */
    public void markTtiFinished() {
        this.ttiFinished = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }


    public Boolean getPreloadResult() {
        return preloadResult;
    }

    public String getUrl() {
        return url;
    }


    @NonNull
    public TTIData getTtiData() {
        return ttiData;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public ReportListener getHostCallbacks() {
        return hostCallbacks;
    }

    @NonNull
    public StateVector getRecceState() {
        return recceState;
    }

    public ReccePackage getReccePackage() {
        return reccePackage;
    }

    public TagStore getTagStore() {
        return tagStore;
    }

    public List<ReccePlugin> getPlugins() {
        return plugins;
    }

    public int getContainerId() {
        return containerId;
    }


    @NonNull
    public RecceLifecycleManager getLifecycleManager() {
        return lifecycleManager;
    }

    public Boolean getCacheEnabled() {
        return cacheEnabled;
    }


    public RecceExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }


    //懒加载hostRunData
    public HostRunData getHostRunData() {
        // Built from url on the first call, then cached. url is assigned only in the constructor,
        // so the cached value always matches it.
        if (this.hostRunData == null) {
            this.hostRunData = HostRunData.init(this.url);
        }
        return this.hostRunData;
    }

    public RecceParams getNeohybridRecce() {
        return this.neohybridRecce;
    }

    public String getContainerName() {
        return containerName;
    }

    public Context getContext() {
        return context;
    }
}
