/*
 * Caches, for each MRNBundle, a small flyweight that holds fields parsed from the bundle's meta
 * info, so the executable file name and product type can be read without parsing the JSON again.
 * An entry is made from explicit JSON by addBundleMetaJson, or lazily from bundle.metaInfo on
 * first lookup, and removeBundleMetaJson drops it. A config switch gates adding, creating,
 * removing and product type lookups, but getBundleExeFile reads and fills the cache whether or not
 * the switch is on.
 */
package com.meituan.android.mrn.engine;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.config.MRNCommonConfig;
import com.meituan.android.mrn.config.horn.MRNLightEngineConfigUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

import org.json.JSONObject;

/**
 * 管理MRNBundle MetaInfo的工具类
 * 提供四元组（createBundleMetaJson, addBundleMetaJson, removeBundleMetaJson, and getters）
 * 管理MetaInfo的创建与缓存
 */
public class MRNBundleCompanion {
    public static final String BUNDLE_QBC = "index.qbc";

    /**
     * Entries are keyed by the bundle object, so lookups follow MRNBundle's equals and hashCode.
     */
    private static final Map<MRNBundle, MRNBundleMetaFlyweight> sFlyweightPool = new ConcurrentHashMap<>();

    public static void addBundleMetaJson(MRNBundle bundle, JSONObject metaJson) {
        if (!MRNCommonConfig.getInstance().enableMrnBundleCompanion()) {
            return;
        }
        // An existing entry is never replaced: a second add for the same bundle only logs, and so
        // does a null metaJson with a non-null bundle.
        if (bundle != null && metaJson != null && !sFlyweightPool.containsKey(bundle)) {
            sFlyweightPool.put(bundle, new MRNBundleMetaFlyweight(metaJson));
        } else {
            if (bundle != null) {
                MRNLightEngineConfigUtils.log("MRNBundleCompanion", "addBundleMetaJson", "containsKey" + bundle.getCompleteName() + "@productType = " + bundle.productType);
            }
        }
    }

    public static void createBundleMetaJson(MRNBundle bundle) {
        if (!MRNCommonConfig.getInstance().enableMrnBundleCompanion()) {
            return;
        }
        if (bundle == null) {
            return;
        }
        getFlyweight(bundle);
    }

    public static String getBundleExeFile(MRNBundle bundle) {
        MRNBundleMetaFlyweight flyweight = getFlyweight(bundle);
        // A null bundle has no flyweight, so the default "index.js" is returned.
        return (flyweight != null) ? flyweight.getBundleExeFile() : "index.js";
    }

    private static MRNBundleMetaFlyweight getFlyweight(MRNBundle bundle) {
        if (bundle == null) {
            return null;
        }
        MRNBundleMetaFlyweight flyweight = sFlyweightPool.get(bundle);
        // get and put are separate steps. The containsKey log below records when another caller
        // filled the entry in between, and that entry is then kept.
        if (flyweight == null) {
            // Missing or unparseable metaInfo still caches a flyweight with a null product type,
            // so later calls do not parse again and the file name falls back to "index.js".
            JSONObject metaJsonObj = null;
            try {
                if (bundle.metaInfo != null) {
                    metaJsonObj = new JSONObject(bundle.metaInfo);
                }
            } catch (Exception e) {
                FLog.h("MRNBundleCompanion", "Failed to create meta JSON", e);
            }
            flyweight = new MRNBundleMetaFlyweight(metaJsonObj);
            MRNBundleMetaFlyweight existing = sFlyweightPool.putIfAbsent(bundle, flyweight);
            if (existing != null) {
                MRNLightEngineConfigUtils.log("MRNBundleCompanion", "getFlyweight", "containsKey" + bundle.getCompleteName() + "@productType = " + bundle.productType);
                flyweight = existing;
            }
        }
        return flyweight;
    }

    public static String getProductType(MRNBundle bundle) {
        if (!MRNCommonConfig.getInstance().enableMrnBundleCompanion()) {
            return null;
        }
        MRNBundleMetaFlyweight flyweight = getFlyweight(bundle);
        return (flyweight != null) ? flyweight.getProductType() : null;
    }

    /**
     * After removal, the next lookup rebuilds the entry from the bundle's current metaInfo.
     */
    public static void removeBundleMetaJson(MRNBundle bundle) {
        if (!MRNCommonConfig.getInstance().enableMrnBundleCompanion()) {
            return;
        }
        if (bundle != null) {
            sFlyweightPool.remove(bundle);
        }
    }
}
