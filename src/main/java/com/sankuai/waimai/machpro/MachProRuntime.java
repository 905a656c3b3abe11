package com.sankuai.waimai.machpro;

import android.app.Application;
import android.content.Context;

import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.monitor.MachProMonitor;

/**
 * The MachPro singleton: its config, context and monitor. The JS engine is the engine stand-in,
 * so no native library is loaded.
 */
public final class MachProRuntime {

    private static final MachProRuntime INSTANCE = new MachProRuntime();

    private MachProConfig config;
    private Context context;
    private MachProMonitor monitor;
    private JSConfig jsConfig;
    /** Set once the JS engine's native library is loaded; the engine stand-in loads none. */
    public boolean libraryLoaded;

    public static MachProRuntime getInstance() {
        return INSTANCE;
    }

    public static MachProRuntime getRuntime() {
        return INSTANCE;
    }

    /** Takes the process-wide switches as the config until init gives one. */
    public void initDefaults() {
        if (config == null) {
            config = MachProConfig.getInstance();
        }
    }

    public void init(Application application, MachProConfig config) {
        this.context = application;
        this.config = config;
    }

    public MachProConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    /** 2 once the bundle manager has loaded the bundle, 1 while the config names it or the store holds a version, else 0. */
    public int getBundleStatus(String name) {
        if (com.sankuai.waimai.mach.manager_new.MachManager.getInstance().isBundleLoaded(name)) {
            return 2;
        }
        if (com.sankuai.waimai.mach.manager_new.MachManager.getInstance().findConfigured(name) != null) {
            return 1;
        }
        String[] versions = name == null ? null : new java.io.File(com.sankuai.waimai.mach.manager_new.gundam.store
                .MPGundamStoreManager.getInstance().getBundlePath(), name).list();
        return versions != null && versions.length > 0 ? 1 : 0;
    }

    public MachProMonitor getMonitor() {
        return monitor;
    }

    public void setMonitor(MachProMonitor monitor) {
        this.monitor = monitor;
    }

    /** Loads the JS engine's native library. The engine stand-in has none, so nothing is loaded. */
    public void loadLibrary() {
    }

    /** The settings handed to each new JS context; null while none are given. */
    public JSConfig getJSConfig() {
        return jsConfig;
    }

    /** Settings of the JS engine, as the map that a new JS context takes. */
    public static final class JSConfig {
        private final MachMap configMap = new MachMap();

        public MachMap getConfigMap() {
            return configMap;
        }
    }
}
