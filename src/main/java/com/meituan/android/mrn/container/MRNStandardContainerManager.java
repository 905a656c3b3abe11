/*
 * Decides whether an MRN page may open in the standard container, based on remote switches and
 * page lists, and derives bundle and component names from MRN URIs. Pages are keyed as
 * bundleName#componentName. canUseStandardContainer checks only the lists, while
 * canUseStandardContainerWithBundle also consults the locally known bundle.
 */
package com.meituan.android.mrn.container;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.mrn.config.horn.MRNStandardContainerHornConfig;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;

import java.util.Locale;

public final class MRNStandardContainerManager {

    public static final String ROUTE_STANDARD_CONTAINER = "route_standard_container";

    /**
     * Intent extra key that MRNStandardActivity reads to recover the original URI.
     */
    public static final String ORIGINAL_URI = "originalUri";

    public static final String ORIGINAL_FRAGMENT_NAME = "originalFragment";

    /**
     * 检查当前Page是否可以使用标准容器页
     */
    public static boolean canUseStandardContainer(String bundleName, String componentName) {
        // The master switch is checked first, then open-to-all, then membership in either the
        // default list or the whitelist.
        if (!MRNStandardContainerHornConfig.INSTANCE.enableSwitch()) {
            return false;
        }

        if (MRNStandardContainerHornConfig.INSTANCE.enableAllPageOpen()) {
            return true;
        }
        String pageId = String.format(Locale.ENGLISH, "%s#%s", bundleName, componentName);
        if (MRNStandardContainerHornConfig.INSTANCE.isPageInDefaultStandardList(pageId) ||
                MRNStandardContainerHornConfig.INSTANCE.isPageInWhiteList(pageId)) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same gates, but list membership also depends on the local bundle: a default-list
     * page passes when the bundle is standard or absent, and a whitelisted page passes only when
     * the bundle exists and is standard.
     */
    public static boolean canUseStandardContainerWithBundle(String bundleName, String componentName) {
        if (!MRNStandardContainerHornConfig.INSTANCE.enableSwitch()) {
            return false;
        }
        if (MRNStandardContainerHornConfig.INSTANCE.enableAllPageOpen()) {
            return true;
        }
        String pageKey = String.format(Locale.ENGLISH, "%s#%s", bundleName, componentName);
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(bundleName);
        if (MRNStandardContainerHornConfig.INSTANCE.isPageInDefaultStandardList(pageKey) && canRouterStandardContainer(bundle)) {
            return true;
        } else if (MRNStandardContainerHornConfig.INSTANCE.isPageInWhiteList(pageKey) && isLocalBundleStandard(bundle)) {
            return true;
        }

        return false;
    }

    public static boolean isLocalBundleStandard(MRNBundle bundle) {
        if (bundle == null) {
            return false;
        }
        if (bundle.isStandard) {
            return true;
        }
        return false;
    }

    public static boolean canRouterStandardContainer(MRNBundle bundle) {
        if (bundle == null) {
            //bundle为空时也路由到标准容器
            return true;
        }
        if (bundle.isStandard) {
            return true;
        }
        return false;
    }

    /**
     * For mrn_biz=food, mrn_entry=home and mrn_component=home this gives rn_food_home#home. An
     * empty string is returned when any of the three is missing. The uri must not be null.
     */
    public static String getBundleNameFromUri(Uri uri) {
        String componentName = uri.getQueryParameter("mrn_component");
        String bundleNameWithoutComponent = MRNStandardContainerManager.getBundleNameWithoutComponentFromUri(uri);
        if (!TextUtils.isEmpty(bundleNameWithoutComponent) && !TextUtils.isEmpty(componentName)) {
            return bundleNameWithoutComponent + "#" + componentName;
        }

        return "";
    }

    /**
     * Unlike the other helpers, this accepts a null uri and returns an empty string; a missing
     * parameter gives null.
     */
    public static String getComponentNameFromUri(Uri uri) {
        if (uri != null ) {
            return uri.getQueryParameter("mrn_component");
        }

        return "";
    }

    /**
     * Uses the same rn_<biz>_<entry> format that MRNStandardActivity builds in initPageInfo, so
     * both derive matching bundle names.
     */
    public static String getBundleNameWithoutComponentFromUri(Uri uri) {
        String bizName = uri.getQueryParameter("mrn_biz");
        String entryName = uri.getQueryParameter("mrn_entry");

        if (!TextUtils.isEmpty(bizName) && !TextUtils.isEmpty(entryName)) {
            return String.format(Locale.ENGLISH, "%s_%s_%s", "rn", bizName, entryName);
        }
        return "";
    }
}
