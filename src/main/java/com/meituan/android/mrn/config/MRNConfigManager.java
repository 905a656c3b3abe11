/*
 * Keeps a registry of IMRNConfigProvider services found through ServiceLoader, grouped by the
 * business name each provider reports. It also collects each provider's business-scoped and global
 * ReactPackages. parseConfigProviderMap fills the maps, and until it has run after ServiceLoader
 * is loaded, every lookup finds no providers. Lookups then produce metrics tags, the ReactPackages
 * a bundle asks for, and network interceptors by channel. Every method locks the class object, so
 * all three static collections share one lock.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.utils.LoganUtil;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MRNConfigManager {
    /**
     * Business name to the providers reporting it, in the order parseConfigProviderMap added them.
     */
    private static Map<String, List<IMRNConfigProvider>> configProviderMap;
    /**
     * Business name to the business-scoped ReactPackages gathered from that business's providers.
     */
    private static Map<String, List<ReactPackage>> businessReactPackageMap;
    private static List<ReactPackage> globalReactPackageList;
    static {
        configProviderMap = new HashMap<>();
        businessReactPackageMap = new HashMap<>();
        globalReactPackageList = new ArrayList<>();
    }

    public synchronized static Map<String, String> getBusinessMetricsTag(String bizName) {
        return getBusinessMetricsTag(bizName, null);
    }

    /**
     * Here bizName is a full bundle name that is split on "_" and must give exactly three parts:
     * the second is the business, the third the bundle id. For example, "rn_foo_bar" looks up
     * business "foo", bundle "bar", while "rn_foo" or "rn_a_b_c" yield null. Java's split drops
     * trailing empties, so "rn_foo_" also yields null.
     */
    public synchronized static Map<String, String> getBusinessMetricsTag(String bizName, WritableMap data) {
        if (TextUtils.isEmpty(bizName)) {
            return null;
        }
        String[] bundleInfo = bizName.split("_");
        if (bundleInfo != null && bundleInfo.length == 3) {
            return getBusinessMetricsTag(bundleInfo[1], bundleInfo[2], data);
        }
        return null;
    }

    /**
     * Merges tags from every provider of the business in list order, so a later provider
     * overwrites a key set earlier. Within one provider, the data-based tags are put last and win
     * over the plain bundle tags. The result is an empty map, not null, when no provider supplies
     * tags.
     */
    public synchronized static Map<String, String> getBusinessMetricsTag(String bizName, String bundleId, WritableMap data) {
        if (configProviderMap == null
                || TextUtils.isEmpty(bizName)
                || TextUtils.isEmpty(bundleId)) {
            return null;
        }
        List<IMRNConfigProvider> providers = configProviderMap.get(bizName);
        if (providers == null || providers.size() <= 0) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (IMRNConfigProvider provider : providers) {
            if (provider == null) {
                continue;
            }
            Map<String, String>  tags = provider.getBusinessMetricsTag(bundleId);
            if (tags != null) {
                result.putAll(tags);
            }
            if (data != null) {
                Map<String, String> mapTags = provider.getBusinessMetricsTag(bundleId, data);
                if (mapTags != null) {
                    result.putAll(mapTags);
                }
            }
        }
        return result;
    }

    /**
     * Returns null for empty arguments, a business with no providers, or no package keys.
     * Otherwise it returns a list, which may be empty.
     */
    public synchronized static List<ReactPackage> getBusinessReactPackageList(String bizName, String bundleId) {
        if (TextUtils.isEmpty(bizName)
                || TextUtils.isEmpty(bundleId)) {
            return null;
        }

        List<IMRNConfigProvider> providers = configProviderMap.get(bizName);
        if (providers == null || providers.size() <= 0) {
            return null;
        }

        ArrayList<ReactPackageKey> packageKeyList = new ArrayList<>();
        for (IMRNConfigProvider provider : providers) {
            List<ReactPackageKey>  reactPackageKeys = provider.getReactPackageKeyList(bundleId);
            if (reactPackageKeys != null) {
                packageKeyList.addAll(reactPackageKeys);
            }
        }

        if (packageKeyList.size() <= 0) {
            return null;
        }

        // A key with an empty package name asks for every package of its business. A key with a
        // name selects only the IMRNReactPackage whose getName matches.
        HashSet<String> reducedBizNameSet = new HashSet<>();
        HashMap<String, List<String>> separatedPackagesMap = new HashMap<>();
        for (ReactPackageKey key : packageKeyList) {
            if (TextUtils.isEmpty(key.reactPackageName)) {
                reducedBizNameSet.add(key.bizName);
                continue;
            }
            List<String> packageNameList;
            if (separatedPackagesMap.containsKey(key.bizName)) {
                packageNameList = separatedPackagesMap.get(key.bizName);
            } else {
                packageNameList = new ArrayList<>();
                separatedPackagesMap.put(key.bizName, packageNameList);
            }
            packageNameList.add(key.reactPackageName);
        }

        ArrayList<ReactPackage> result = new ArrayList<>();
        // Removing the business from the named map stops a business that was requested whole from
        // also adding its named packages again. For example, keys (a,"") and (a,"p") add a's
        // packages once.
        for (String bizName2 : reducedBizNameSet) {
            separatedPackagesMap.remove(bizName2);
            List<ReactPackage> packageList = businessReactPackageMap.get(bizName2);
            if (packageList != null) {
                result.addAll(packageList);
            }
        }
        // The output order follows HashSet and HashMap iteration, so callers must not rely on
        // package order.
        for (Map.Entry<String, List<String>> entry : separatedPackagesMap.entrySet()) {
            List<ReactPackage> packageList = businessReactPackageMap.get(entry.getKey());
            if (packageList != null) {
                for(ReactPackage reactPackage : packageList) {
                    // Only IMRNReactPackage exposes a name, so other package types can be chosen
                    // only through a whole-business key.
                    if (!(reactPackage instanceof IMRNReactPackage)) {
                        continue;
                    }
                    IMRNReactPackage imrnReactPackage = (IMRNReactPackage) reactPackage;
                    for (String name : entry.getValue()) {
                        if (TextUtils.equals(name, imrnReactPackage.getName())) {
                            result.add(reactPackage);
                            // Stops at the first matching name, so a package is added once even if
                            // its name is listed twice.
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the internal list itself, so a caller sees packages added by later parse calls.
     */
    public synchronized static List<ReactPackage> getGlobalPackageList() {
        return globalReactPackageList;
    }

    /**
     * Collects interceptors from the providers of every business, not just one.
     */
    public synchronized static List<Interceptor> getInterceptorListByChannel(String channel) {
        if (configProviderMap == null
                || TextUtils.isEmpty(channel)) {
            return null;
        }
        List<Interceptor> result = new ArrayList<>();
        for (List<IMRNConfigProvider> providers : configProviderMap.values()) {
            if (providers == null || providers.size() <= 0) {
                continue;
            }
            for (IMRNConfigProvider provider : providers) {
                List<Interceptor> byChannel = provider.getInterceptors(channel);
                if (byChannel != null) {
                    result.addAll(byChannel);
                }
            }
        }
        return result;
    }

    /**
     * Service keys for IMRNConfigProvider taken from ServiceLoader's meta map. A key is removed
     * once a provider has loaded from it, so only keys that gave nothing are retried.
     */
    private static Map<String, String> mrnServicesMap;
    public static void parseConfigProviderMap() {
        synchronized (MRNConfigManager.class) {
            // Returns without caching anything when ServiceLoader is not loaded yet, so a call
            // made after loading still reads the meta map.
            if (!ServiceLoader.isLoaded()) {
                return;
            }
            // The meta map is read only once. If it has no entry, an empty map is cached and every
            // later call returns early at the size check.
            if (mrnServicesMap == null) {
                Map<String, Map<String, String>> metaMap = ServiceLoader.getMetaMap();
                if (metaMap != null) {
                    mrnServicesMap = metaMap.get(IMRNConfigProvider.class.getName());
                }
                if (mrnServicesMap == null) {
                    mrnServicesMap = new HashMap<>();
                }
            }
            if (mrnServicesMap.size() <= 0) {
                return;
            }
            HashSet<String> removeBizNameSet = new HashSet<>();
            for (Map.Entry<String, String> providerMap : mrnServicesMap.entrySet()) {
                List<IMRNConfigProvider> providers = ServiceLoader.loadServices(IMRNConfigProvider.class, providerMap.getKey());
                if (providers == null || providers.size() <= 0) {
                    continue;
                }
                // Only the first service loaded for a key is used. Its getBizName decides which
                // business list it joins.
                IMRNConfigProvider provider = providers.get(0);
                String bizName = provider.getBizName();
                List<IMRNConfigProvider> providerList;
                if (configProviderMap.containsKey(bizName)) {
                    providerList = configProviderMap.get(bizName);
                } else {
                    providerList = new ArrayList<>();
                    configProviderMap.put(bizName, providerList);
                }
                providerList.add(provider);

                List<ReactPackage> reactPackages;
                if (businessReactPackageMap.containsKey(bizName)) {
                    reactPackages = businessReactPackageMap.get(bizName);
                } else {
                    reactPackages = new ArrayList<>();
                    businessReactPackageMap.put(bizName, reactPackages);
                }
                List<ReactPackage> businessPackages = provider.getBusinessReactPackage();
                if (businessPackages != null) {
                    reactPackages.addAll(businessPackages);
                }
                if (provider.getGlobalReactPackage() != null) {
                    globalReactPackageList.addAll(provider.getGlobalReactPackage());
                }
                // Marks the key as done. Keys whose load returned nothing stay in the map and are
                // retried on the next call.
                removeBizNameSet.add(providerMap.getKey());
                LoganUtil.i("MRNConfigManager@parseConfigProviderMap", bizName, providerList);
            }
            // Removal happens after the loop because removing entries while iterating entrySet
            // would throw ConcurrentModificationException.
            for (String key : removeBizNameSet) {
                mrnServicesMap.remove(key);
            }
        }
    }
}
