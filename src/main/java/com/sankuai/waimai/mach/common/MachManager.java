/*
 * Keeps the single process-wide copy of Mach's active config and exposes its parts, with defaults
 * when nothing is configured. init stores the application context and the config's cache, reporter
 * and HTTP factory. It may also start a background scan that fills the package cache. The getters
 * derive the version, device info and extras from the stored start-up info.
 */
package com.sankuai.waimai.mach.common;

import android.content.Context;

import androidx.annotation.Nullable;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.waimai.mach.DefaultMachReporter;
import com.sankuai.waimai.mach.MachReporter;
import com.sankuai.waimai.mach.manager_new.common.CommonInfoProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MachManager {
    private MachConfig config;
    /**
     * 包缓存{@link PackageCache}
     */
    private PackageCache packageCache;
    /**
     * 应用全局上下文，防止内存泄漏
     */
    private Context appContext;
    /**
     * 默认的引擎配置, 未设置引擎配置时使用
     */
    private DefaultMachReporter fallbackConfig;

    private com.sankuai.meituan.retrofit2.raw.RawCall.Factory httpConfig;

    private MachReporter engineConfig;

    /**
     * Creates the fallback reporter up front so getEngineConfig() never returns null.
     */
    MachManager() {
        this.fallbackConfig = new DefaultMachReporter();
    }

    /**
     * 获取版本号
     */
    public final int getVersion() {
        // Returns 0 until a config with info has been stored.
        return null != this.config && null != this.config.info ? this.config.info.versionCode : 0;
    }

    public final Map<String, String> getDeviceInfo() {
        HashMap<String, String> device = new HashMap<>();
        // Needs config, info and cache all set, otherwise returns an empty immutable map. The uuid
        // is always stored as null, and the network type is read again on each call.
        if (null != this.config && null != this.config.info && null != this.config.cache) {
            device.put("app_name", this.config.info.appName);
            device.put("app_version", this.config.info.appVersion);// 应用版本号
            device.put("platform", "android");// 平台
            device.put("sys_version", this.config.info.sysVersion);// 系统版本号
            device.put("network_type", CommonInfoProvider.getInstance().getNetworkType());// 网络类型
            device.put("uuid", null);
            device.put("mach_version", this.config.info.machVersion);
            return device;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * 获取启动配置信息
     */
    @Nullable
    public final MachInfo getMachInfo() {
        return null == this.config ? null : this.config.info;
    }

    /**
     * 获取额外数据
     */
    @Nullable
    public final Map<String, Object> getMachExtras() {
        return null != this.config && null != this.config.info ? this.config.info.getExtras() : null;
    }

    public final MachReporter getEngineConfig() {
        return this.engineConfig == null ? this.fallbackConfig : this.engineConfig;
    }

    public final void init(final Context context, final MachConfig config) {
        // 引用应用全局上下文
        this.appContext = context.getApplicationContext();
        // The first config is always kept, and a later one replaces it only when its skip flag is
        // off. The cache, reporter and HTTP factory below are taken from the newest config either
        // way.
        if (null == this.config || !config.skipIfInitialized) {
            this.config = config;
        }
        // 初始化网络配置信息
        this.httpConfig = config.httpConfig;
        this.engineConfig = config.engineConfig;
        this.packageCache = config.cache;
        // 需要时在后台线程扫描已经存在的包
        if (isRemoteEnabled() || null != packageCache && packageCache.diskEnabled) {
            // The scan runs when remote mode is on or disk scanning is enabled, and it writes into
            // the cache set just above.
            Jarvis.obtainExecutor().execute(new PackageScanTask(this, context));
        }

    }

    /**
     * @return 启动配置中的开关状态, 未配置时为 false
     */
    public final boolean isRemoteEnabled() {
        MachInfo info = this.getMachInfo();
        return null != info ? info.remoteEnabled : false;
    }

    public final static MachManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final Context getContext() {
        return this.appContext;
    }

    public final PackageCache getPackageCache() {
        return this.packageCache;
    }

    public final com.sankuai.meituan.retrofit2.raw.RawCall.Factory getHttpConfig() {
        return this.httpConfig;
    }

    private final static class InstanceHolder {

        private final static MachManager INSTANCE = new MachManager();
    }
}
