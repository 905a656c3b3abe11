/*
 * Holds the bundle runtime config and a lazily created task dispatcher. init loads the config and
 * then sets the volatile initialized flag, which MachManager's DiskCleaner reads to decide whether
 * cleaning may run.
 */
package com.sankuai.waimai.mach.manager_new;

import android.content.Context;

import com.sankuai.waimai.mach.common.MachConfig;
import com.sankuai.waimai.mach.manager_new.config.MachRuntimeConfig;
import com.sankuai.waimai.mach.manager_new.options.BundleTaskDispatcher;

/**
 * Holds the bundle config and the IO task queue of the bundle manager.
 */
public final class MachBundleManager {

    private static final MachBundleManager INSTANCE = new MachBundleManager();

    private final MachRuntimeConfig config = new MachRuntimeConfig();
    private BundleTaskDispatcher taskDispatcher;
    private volatile boolean initialized;

    public static MachBundleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, MachConfig machConfig) {
        // The config is loaded before the volatile write below, so any thread that reads
        // initialized as true also sees the loaded config.
        config.load();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MachRuntimeConfig getConfig() {
        return config;
    }

    /**
     * Creates the dispatcher on first request and reuses it afterwards; synchronized so two
     * concurrent first calls can't each create one.
     */
    public synchronized BundleTaskDispatcher getTaskDispatcher() {
        if (taskDispatcher == null) {
            taskDispatcher = new BundleTaskDispatcher(null);
        }
        return taskDispatcher;
    }
}
