/*
 * Gives callers one facade whose methods forward cache and bundle loading to the singleton in
 * com.sankuai.waimai.mach.manager_new, which the constructor looks up once. Results come back
 * through CacheLoadCallback, which carries a CachedBundle or a CacheException; EntryLoadCallback
 * carries a CacheItem instead. getMonitor fetches the engine singleton again rather than using the
 * stored field.
 */
package com.sankuai.waimai.mach.manager;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.CacheItem;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.mach.manager.monitor.MonitorReporter;
import com.sankuai.waimai.machpro.bundle.BundleContext;

public final class MachManager {

    public interface CacheLoadCallback {
        void onLoaded(@NonNull CachedBundle bundle);

        void onError(@NonNull CacheException exception);
    }

    public interface EntryLoadCallback {
        void onLoaded(@NonNull CacheItem item);

        void onError(@NonNull CacheException exception);
    }

    private com.sankuai.waimai.mach.manager_new.MachManager engine;

    /*
     *单例
     * */
    private static volatile MachManager instance = null;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls share one instance and
     * see it fully constructed.
     */
    public static MachManager getInstance() {
        if (instance == null) {
            synchronized (MachManager.class) {
                if (instance == null) {
                    instance = new MachManager();
                }
            }
        }
        return instance;
    }

    private MachManager() {
        this.engine = com.sankuai.waimai.mach.manager_new.MachManager.getInstance();
    }


    /**
     * Does nothing when the engine field is null, since instanceof is false for null; otherwise
     * passes only the name and callback on.
     */
    public final void setCallback(String name, int tk, com.sankuai.waimai.mach.manager.MachManager.CacheLoadCallback callback) {
        if (this.engine instanceof com.sankuai.waimai.mach.manager_new.MachManager) {
            this.engine.setCallback(name, callback);
        }

    }

    /**
     * Passes url, priority, context and callback unchanged to the engine's loadBundle.
     */
    public final void loadBundle(
            final String url,
            final int priority,
            final BundleContext context,
            CacheLoadCallback xcCallback) {
        this.engine.loadBundle(url, priority, context, xcCallback);
    }

    public final void loadFromCache(final String name, CacheLoadCallback callback, CachedBundle cachedBundle) {
        this.engine.loadFromCache(name, callback, cachedBundle);
    }

    public final String getCachedValue(String key) {
        return this.engine.getCachedValue(key);
    }

    public final MonitorReporter getMonitor() {
        return com.sankuai.waimai.mach.manager_new.MachManager.getInstance().getMonitor();
    }

}
