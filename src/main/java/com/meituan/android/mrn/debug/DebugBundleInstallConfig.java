/*
 * Install rules for debug builds that defer to MRNBundleManager and MRNStorageManager. A bundle
 * needs installing when the manager has no copy for that engine, and files go to and are patched
 * from the same storage path. Installing succeeds when the manager returns an installed bundle.
 */
package com.meituan.android.mrn.debug;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNBundleUtils;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.update.BundleInstallConfig;
import com.meituan.android.mrn.update.BundleInstallOptions;

import java.io.File;

public class DebugBundleInstallConfig implements BundleInstallConfig {
    @Override
    public boolean needToInstallBundle(String bundleName, String bundleVersion, boolean isIndex, String productType) {
        // The engine type is derived from productType, so the same name and version can be missing
        // for one engine and present for another.
        return MRNBundleManager.sharedInstance().getBundle(bundleName, bundleVersion, MRNInstance.EngineType.fromProductType(productType)) == null;
    }

    @Override
    public boolean isBundleInstalled(String bundleName, String bundleVersion, boolean isIndex) {
        MRNBundle mrnBundle = MRNBundleManager.sharedInstance().getBundle(bundleName, bundleVersion);
        // Index bundles are checked in their QuickJS form; others use the lookup without an engine
        // type.
        return MRNBundleUtils.checkBundle(isIndex ? MRNBundleManager.sharedInstance().getBundle(bundleName, bundleVersion, MRNInstance.EngineType.QUICKJS) : mrnBundle);
    }

    @Override
    public File getInstallTargetPath(String bundleName, String bundleVersion, boolean isQuickJS) {
        return MRNStorageManager.sharedInstance().getDioBundlePath(bundleName, bundleVersion, isQuickJS);
    }

    @Override
    public File getPatchSourceBundleFile(String bundleName, String bundleVersion, boolean isQuickJS) {
        // Patches are applied against the file at the install path, so source and target share one
        // location.
        return getInstallTargetPath(bundleName, bundleVersion, isQuickJS);
    }

    @Override
    public boolean installBundle(String bundleName, String bundleVersion, File bundleFile, BundleInstallOptions installOptions) {
        return MRNBundleManager.sharedInstance().installBundleFromFile(bundleFile, installOptions.quickInstall) != null;
    }

    @Override
    public int getDownloadTimeout() {
        return 0;
    }
}
