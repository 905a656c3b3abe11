/*
 * Works out what a page load needs from an MRNURL: bundle and component names, React packages,
 * debug host, minimum bundle version, and whether to load from a debug server or disable engine
 * reuse. The resolvers generally prefer the URL's value, then a value passed in by the caller,
 * then configuration. Component fallback, loading from the server and disabling engine reuse
 * consult MRNDebugManagerFactory only when Environments.getDebug() is true. Outside debug mode,
 * these use just the URL and caller values, or return false.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.config.MRNConfigManager;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.interfaces.MRNDebugManagerFactory;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.shell.MRNReactPackageInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    @Nullable
    public static String getBundleName(MRNURL url) {
        return getBundleName(url, null);
    }

    @Nullable
    public static String getBundleName(MRNURL url, @Nullable String bundleName) {
        // A URL that is null or not legal falls back to the given name, which may itself be null.
        final boolean isLegal = url != null && url.isLegal();
        return isLegal ? url.getMetaName() : bundleName;
    }

    @Nullable
    public static String getComponentName(MRNURL url) {
        return getComponentName(url, null);
    }

    @Nullable
    public static String getComponentName(MRNURL url, @Nullable String componentName) {
        // Debug模式优先性为: URL传参 -> 传入值 -> 图形界面配置
        String optComponentName = componentName;

        if (Environments.getDebug()) {
            final String serverComponentName = MRNDebugManagerFactory.create().getServerComponentName();
            // In debug mode the URL's component name wins. If it is absent, the passed name is
            // used, and if that is also empty, the debug server's component name is used.
            optComponentName = url != null && !TextUtils.isEmpty(url.getComponentName())
                    ? url.getComponentName()
                    : optComponentName;
            optComponentName = TextUtils.isEmpty(optComponentName) ? serverComponentName : optComponentName;
            return optComponentName;
        } else {
            // Outside debug mode there is no server fallback, so the result can be null.
            return url != null && !TextUtils.isEmpty(url.getComponentName()) ? url.getComponentName() : componentName;
        }
    }

    public static List<ReactPackage> getReactPageList(MRNURL url) {
        List<ReactPackage> packages = new ArrayList<>();
        final String bizName = url == null ? null : url.getBizName();
        final String entryName = url == null ? null : url.getEntryName();
        final Uri uri = url == null ? null : url.getUri();
        if (uri != null) {
            String.format("mrnurl=%s", uri.toString());
        }

        try {
            if (!TextUtils.isEmpty(bizName) && !TextUtils.isEmpty(entryName)) {
                // Only the first service registered under entryName contributes packages. Any
                // others are ignored.
                if (ServiceLoader.isLoaded()) {
                    List<MRNReactPackageInterface> mrnReactPackageInterfaceList =
                            ServiceLoader.loadServices(MRNReactPackageInterface.class, entryName);
                    if (mrnReactPackageInterfaceList != null && !mrnReactPackageInterfaceList.isEmpty()
                            && mrnReactPackageInterfaceList.get(0) != null) {
                        packages.addAll(mrnReactPackageInterfaceList.get(0).getReactPackage());
                    }
                } else {
                    // When the ServiceLoader is not initialized, the service packages are skipped
                    // and logged, but the config packages below are still added.
                    final String extraMessage =
                            "CommonUtils.getRegistPackages: ServiceLoader尚未初始化, entryName: " + entryName;
                    BabelUtil.babel("[CommonUtils@getRegistPackages]",
                            "ServiceLoader尚未初始化, entryName: " + entryName);
                    FLog.n("[CommonUtils@getRegistPackages]", extraMessage);
                }

                // Packages from configuration are appended after the service-loaded ones, so the
                // service packages come first in the list.
                List<ReactPackage> providerReactPackages = MRNConfigManager.getBusinessReactPackageList(bizName, entryName);
                if (providerReactPackages != null) {
                    packages.addAll(providerReactPackages);
                }

            } else {
                // A missing bizName or entryName yields an empty list.
                BabelUtil.babel("[CommonUtils@getRegistPackages]", "CommonUtils.getRegistPackages: entryName为空, mDelegate:");
                FLog.n("[CommonUtils@getRegistPackages]","CommonUtils.getRegistPackages: entryName为空, mDelegate:");
            }

            LoganUtil.i("[CommonUtils@getRegistPackages]", packages);
        } catch (Exception e) {
            // On any exception, the packages collected so far are returned rather than an empty
            // list.
            BabelUtil.babel("mrn_get_packages", e);
            FLog.q("[CommonUtils@getRegistPackages]", "mrn_get_packages", e);
        }

        return packages;
    }

    public static String getDebugHost(MRNURL url, String bundleName) {
        if (url != null && !android.text.TextUtils.isEmpty(url.getDebugServerHost())) {
            return url.getDebugServerHost();
        }
        // If the URL gives no host, a host configured for this bundle is used, and the debug
        // manager's default host comes last.
        String host = MRNDebugManagerFactory.create().getDebugServerHost(bundleName);
        if (android.text.TextUtils.isEmpty(host)) {
            host = MRNDebugManagerFactory.create().getDefaultDebugHost();
        }
        return host;
    }

    public static String getMinVersion(Context context, MRNURL url, String bundleName) {
        String urlMinVersion = url == null ? null : url.getMinVersion();
        String minAvailableConfigVersion =
                MRNBundleManager.createInstance(context).getMinVersionByBundleName(bundleName);
        FLog.n(TAG, "[getMinVersion] : urlMinVersion:" + urlMinVersion + ", minAvailableConfigVersion:"
                           + minAvailableConfigVersion);
        // If only one source gives a minimum, that one is used. If both do, the higher one is
        // used.
        if (TextUtils.isEmpty(urlMinVersion) && TextUtils.isEmpty(minAvailableConfigVersion)) {
            return null;
        } else if (!TextUtils.isEmpty(urlMinVersion) && !TextUtils.isEmpty(minAvailableConfigVersion)) {
            // For example, a URL minimum of "1.2" and a config minimum of "1.3" compare below
            // zero, so "1.3" is returned.
            return BundleUtils.compareBundleVersion(urlMinVersion, minAvailableConfigVersion) < 0 ? minAvailableConfigVersion : urlMinVersion;
        } else {
            return TextUtils.isEmpty(urlMinVersion) ? minAvailableConfigVersion : urlMinVersion;
        }
    }

    public static boolean isLoadFromServer(MRNURL url, String bundleName, boolean forceFromServer) {
        // 非 DEBUG 模式, 不走这个逻辑
        if (!Environments.getDebug()) {
            return false;
        }

        // 1. 外部透传
        if (forceFromServer) {
            return true;
        }

        // 透传 URL, 走这个逻辑
        if (url != null) {
            // URL 为调试模式, 走这个逻辑
            if (url.isDebugMode()) {
                return true;
            }
            // URL 带有调试 host, 走这个逻辑
            if (!TextUtils.isEmpty(url.getDebugServerHost())) {
                return true;
            }
        }

        // 2. 透传 URL 和 外部标识 均没有的情况下, 根据图形界面配置判断
        // 2.1 启用了全局 DEBUG_HOST, 不走这个逻辑
        if (!MRNDebugManagerFactory.create().isEnableGlobalBundleDebugHost(bundleName)) {
            // 2.2 为该 bundle 配置了 DEBUG_HOST, 走这个逻辑
            return !TextUtils.isEmpty(MRNDebugManagerFactory.create().getDebugServerHost(bundleName));
        }
        return false;
    }

    public static boolean isReuseEngineDisabled() {
        // Debug模式下允许在图形界面禁用复用
        if (Environments.getDebug()) {
            // Outside debug mode, engine reuse is never disabled.
            return MRNDebugManagerFactory.create().disableEngineReuse();
        }
        return false;
    }
}
