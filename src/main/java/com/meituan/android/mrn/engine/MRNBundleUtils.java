package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks on installed bundles.
 */
public class MRNBundleUtils {
    /** A usable bundle: its directory and JS file exist, and so do the bundles it depends on. */
    public static boolean checkBundle(MRNBundle bundle) {
        if (bundle == null || bundle.getBundlePath() == null || !new File(bundle.getBundlePath()).isDirectory()) {
            return false;
        }
        if (!bundle.isInstalled()) {
            return false;
        }
        for (MRNBundle.MRNBundleDependency dependency : bundle.dependencies) {
            MRNBundle dep = MRNBundleManager.sharedInstance().getBundle(dependency.name, dependency.version);
            if (dep == null || !dep.isInstalled()) {
                return false;
            }
        }
        return true;
    }

    /** The business of a bundle named rn_<biz>_<entry>; null for other names. */
    public static String getBizName(String bundleName) {
        if (TextUtils.isEmpty(bundleName) || !bundleName.startsWith("rn_")) {
            return null;
        }
        String rest = bundleName.substring(3);
        int underscore = rest.indexOf('_');
        return underscore <= 0 ? null : rest.substring(0, underscore);
    }
}
