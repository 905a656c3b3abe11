/*
 * Decides which JavaScript engine, QuickJS or V8, a bundle should use, by combining the per-bundle
 * strategy and fallback list from the MRNLightEngineConfig singleton, the product type of locally
 * stored bundles, and a process-wide local-server flag. Filtering helpers build lists of bundles
 * whose strategy is QuickJS and that are not in the fallback list, and initQjsBundle uses that
 * list to decide whether to run the composite QuickJS engine check. Path helpers choose the
 * QuickJS sub-package layout from a bundle's type and product type. Update helpers compare server
 * bundle product types with the configured engine to report when resources must be fetched again.
 */
package com.meituan.android.mrn.config.horn;

import android.text.TextUtils;

import com.facebook.common.logging.a_2;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleCompanion;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.quickjs.CompositeQuickJSEngine;
import com.meituan.android.mrn.update.ResponseBundle;

import java.util.ArrayList;
import java.util.List;

public class MRNLightEngineConfigUtils {
    private static final String TAG = "MRNLightEngine";
    public static final String QJS_BASE_BUNDLE_NAME = "rn_mrn_base-qjs";
    /**
     * Shared across threads through volatile, and read by getCreateInstanceEngineType, where true
     * selects QUICKJS before any local bundle or strategy is consulted.
     */
    private static volatile boolean sIsRealLocalServer = false;


    /**
     * 单个bundle是否开关开启且未被降级
     */
    public static boolean isQJSActiveWithBundleName(String bundleName) {
        MRNInstance.EngineType engineType = MRNLightEngineConfig.getInstance().getEngineTypeFromStrategy(bundleName);
        // Both conditions must hold: a QUICKJS strategy for a bundle that is in the fallback list
        // still yields false.
        return MRNInstance.EngineType.isEqual(engineType, MRNInstance.EngineType.QUICKJS) && !MRNLightEngineConfig.getInstance().fallBackBundles(bundleName);
    }

    /**
     * 单个bundle开关开启且未被降级时返回只含该bundle的列表，否则返回空列表
     */
    public static List<String> singleQJSBundlesWithoutFallBack(String bundleName) {
        List<String> bundles = new ArrayList<>();
        // A null or empty name yields a new empty list rather than null, so callers can add to or
        // iterate the result without checks.
        if (TextUtils.isEmpty(bundleName)) return bundles;

        if (isQJSActiveWithBundleName(bundleName)) {
            bundles.add(bundleName);
        }
        return bundles;
    }

    /**
     * 给定bundles中开关开启且未被降级的bundles
     */
    public static List<String> allQJSBundlesWithoutFallBack(List<String> bundleNames) {
        List<String> bundles = new ArrayList<>();
        if (bundleNames == null || bundleNames.isEmpty()) return bundles;

        for (String bundleName : bundleNames) {
            // Input order and duplicates are kept; null or empty names contribute nothing because
            // the single-bundle helper returns an empty list for them.
            bundles.addAll(singleQJSBundlesWithoutFallBack(bundleName));
        }
        return bundles;
    }

    /**
     * 所有开关开启且未被降级的bundles
     */
    public static List<String> allQJSBundlesWithoutFallBack() {
        List<String> bundles = new ArrayList<>();
        // Unlike the list overload, no per-bundle strategy check is made here: every name from the
        // config's QuickJS list is kept unless it is in the fallback list, and a null list gives
        // an empty result.
        List<String> luavelTypeList = MRNLightEngineConfig.getInstance().getQuickEngineTypeList();
        if (luavelTypeList == null) return bundles;

        for (String bundleName : luavelTypeList) {
            if (!MRNLightEngineConfig.getInstance().fallBackBundles(bundleName)) {
                bundles.add(bundleName);
            }
        }
        return bundles;
    }

    public static void initQjsBundle() {
        List<String> bundleNames = allQJSBundlesWithoutFallBack();
        // The engine check runs only when at least one QuickJS bundle survives the fallback
        // filter, and it is passed null.
        if (bundleNames != null && !bundleNames.isEmpty()) {
            log(TAG,"initQjsBundle", "initQjsBundle");
            CompositeQuickJSEngine.getInstance().checkEngine(null);
        }
    }

    /**
     * bundleType为0且产物类型为quickjs时使用quickjs分包路径
     */
    public static boolean useQJSSubPackagePath(final MRNBundle bundle) {
        // Among the overloads, the MRNBundle form tests bundleType 0, while the ResponseBundle
        // form uses its isMetaType flag instead.
        return bundle.bundleType == 0 && MRNInstance.EngineType.equalProductType(MRNInstance.EngineType.QUICKJS, MRNBundleCompanion.getProductType(bundle));
    }

    /**
     * meta包且产物类型为quickjs时使用quickjs分包路径
     */
    public static boolean useQJSSubPackagePath(final ResponseBundle bundle) {
        return bundle.isMetaType && MRNInstance.EngineType.equalProductType(MRNInstance.EngineType.QUICKJS, bundle.productType);
    }

    /**
     * bundleType为0且产物类型为quickjs时使用quickjs分包路径
     */
    public static boolean useQJSSubPackagePath(int bundleType, String productType) {
        return bundleType == 0 && MRNInstance.EngineType.equalProductType(MRNInstance.EngineType.QUICKJS, productType);
    }

    /**
     * bundleType为0且引擎类型为quickjs时使用quickjs分包路径
     */
    public static boolean useQJSSubPackagePath(int bundleType, MRNInstance.EngineType engineType) {
        return bundleType == 0 && MRNInstance.EngineType.isEqual(MRNInstance.EngineType.QUICKJS, engineType);
    }

    public static boolean isRealLocalServer() {
        return sIsRealLocalServer;
    }

    public static void setRealLocalServer(boolean isRealLocalServer) {
        MRNLightEngineConfigUtils.sIsRealLocalServer = isRealLocalServer;
    }

    public static MRNInstance.EngineType getEngineTypeFromBundle(MRNBundle bundle) {
        if (bundle == null) return null;
        return MRNInstance.EngineType.fromProductType(MRNBundleCompanion.getProductType(bundle));
    }

    public static MRNBundle getQJSBaseBundle() {
        return MRNBundleManager.sharedInstance().getBundle(QJS_BASE_BUNDLE_NAME);
    }

    /**
     * 创建实例时应使用的引擎类型
     */
    public static MRNInstance.EngineType getCreateInstanceEngineType(String bundleName, String productType) {
        // The decision order is: empty name gives V8, the local-server flag gives QUICKJS, then a
        // local QuickJS product, then the strategy.
        if (TextUtils.isEmpty(bundleName)) return MRNInstance.EngineType.V8;

        // 真实local server下，直接走quickjs
        if (isRealLocalServer()) return MRNInstance.EngineType.QUICKJS;

        MRNInstance.EngineType realEngineType = MRNInstance.EngineType.V8;
        MRNBundle localBundle = MRNBundleManager.sharedInstance().getBundle(bundleName, productType);
        // A missing local bundle is treated as V8, so the decision falls through to the strategy.
        MRNInstance.EngineType bundleEngineType = localBundle != null ? getEngineTypeFromBundle(localBundle) : realEngineType;
        // 本地包为quickjs产物时直接使用
        if (MRNInstance.EngineType.isEqual(bundleEngineType, MRNInstance.EngineType.QUICKJS)) return bundleEngineType;

        // 本地不是quickjs产物，走开关；开关为quickjs时仍用V8兜底
        MRNInstance.EngineType swithEngineType = MRNLightEngineConfig.getInstance().getEngineTypeFromStrategy(bundleName);
        // A QUICKJS strategy alone never creates a QuickJS instance; for example, bundle "x" with
        // no local copy and strategy QUICKJS gets V8 here, and only a local QuickJS product
        // switches it.
        if (MRNInstance.EngineType.isEqual(swithEngineType, MRNInstance.EngineType.QUICKJS)) {
            return realEngineType;
        }

        // A null strategy result also falls back to V8.
        return swithEngineType != null ? swithEngineType : realEngineType;
    }

    /**
     * 精准返回当前若加载离线包所需要使用的 RN 引擎类型
     */
    public static int getRealEngineType(MRNInstance mrnInstance, String bundleName) {
        // The result is the engine's int value, with -1 meaning no instance was given.
        if (mrnInstance == null) return -1;
        if (mrnInstance.engineType != null && MRNInstance.EngineType.isEqual(mrnInstance.engineType, MRNInstance.EngineType.QUICKJS))
            return MRNInstance.EngineType.QUICKJS.getValue();

        // With no bundle name, the instance's own engine type is used, defaulting to V8 when it is
        // null.
        if (bundleName == null) {
            MRNInstance.EngineType realEngineType = mrnInstance.engineType != null ? mrnInstance.engineType : MRNInstance.EngineType.V8;
            return realEngineType.getValue();
        } else {
            MRNInstance.EngineType realEngineType = MRNLightEngineConfig.getInstance().getEngineTypeFromStrategy(bundleName);
            // As in getCreateInstanceEngineType, a QUICKJS strategy is reported as V8 unless the
            // instance itself already runs QuickJS.
            if (MRNInstance.EngineType.isEqual(realEngineType, MRNInstance.EngineType.QUICKJS)) {
                return MRNInstance.EngineType.V8.getValue();
            } else {
                realEngineType = realEngineType != null ? realEngineType : MRNInstance.EngineType.V8;
                return realEngineType.getValue();
            }
        }
    }

    /**
     * 网络包的产物类型是否与开关下发的引擎类型一致
     */
    public static boolean bundleUpdateInfoEngineTypeVerify(ResponseBundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.name)) {
            return false;
        }
        String bundleName = bundle.name;
        MRNInstance.EngineType engineType = MRNLightEngineConfig.getInstance().getEngineTypeFromStrategy(bundleName);
        // A fallback bundle is compared against V8 whatever its strategy, so a server bundle with
        // a QuickJS product for a fallback name fails the check.
        if (MRNLightEngineConfig.getInstance().fallBackBundles(bundleName)) {
            engineType = MRNInstance.EngineType.V8;
        }
        return MRNInstance.EngineType.equalProductType(engineType, bundle.productType);
    }

    /**
     * 批量判断是否需要重新拉取资源
     */
    public static boolean bundleUpdateInfoEngineTypeVerifys(List<ResponseBundle> bundles) {
        if (bundles == null) {
            return false;
        }

        for (ResponseBundle bundle : bundles) {
            // Null entries neither pass nor fail; a null or empty list, or one holding only nulls,
            // returns false.
            if (bundle == null) {
                // Bundle 为空时跳过
                continue;
            }
            if (!bundleUpdateInfoEngineTypeVerify(bundle)) {
                // The loop stops at the first mismatch, so only that bundle is logged; the name is
                // appended directly after "need update" with no separator.
                log(TAG, "bundleUpdateInfoEngineTypeVerifys", "need update" + bundle.name);
                return true;
            }
        }
        return false;
    }

    public static void log(String tag, String method, String message) {
        // For example, log("MRNLightEngine", "initQjsBundle", "x") builds
        // "[MRNLightEngine@initQjsBundle] = x"; the tag argument appears only inside this prefix,
        // while the class TAG is always passed as the first argument below.
        String prefix = "[" + tag + "@" + method + "]" + " = ";
        a_2.n(TAG, prefix + message);
    }
}
