/*
 * Keeps one process-wide registry, created lazily through a holder class, holding one config
 * provider per bundle name. A provider is created on first request and destroyed when removed.
 */
package com.meituan.android.mrn.container;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public final class MRNContainerConfigManager {

    private Map<String, MRNContainerConfigProvider> configProviderMap = new ConcurrentHashMap<>();

    public MRNContainerConfigProvider getConfigProviderWithCreate(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return null;
        }

        // The lock makes check-then-create atomic, so concurrent callers for one bundle share one
        // provider and its Horn registration happens once.
        synchronized (configProviderMap) {
            MRNContainerConfigProvider provider = configProviderMap.get(bundleName);
            if (provider == null) {
                provider = new MRNContainerConfigProvider(bundleName);
                configProviderMap.put(bundleName, provider);
            }
            return provider;
        }
    }

    public void removeConfigProvider(String bundleName) {
        // Removal does not take the lock; destroy is called only when a provider was actually
        // present.
        MRNContainerConfigProvider provider = configProviderMap.remove(bundleName);
        if (provider != null) {
            provider.destroy();
        }
    }

    private MRNContainerConfigManager() {

    }


    private static class INNER_HOLDER{
        private static final MRNContainerConfigManager sInstance = new MRNContainerConfigManager();
    }

    public static MRNContainerConfigManager getInstance() {
        return INNER_HOLDER.sInstance;
    }
}
