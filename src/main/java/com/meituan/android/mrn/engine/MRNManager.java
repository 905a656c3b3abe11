package com.meituan.android.mrn.engine;

import android.content.Context;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.update.MRNBundleConfigManager;
import com.meituan.android.mrn.update.MRNUpdater;
import com.meituan.android.mrn.update.ResponseBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry points to warm bundles up ahead of their pages: download the ones not installed (through
 * MRNUpdater) and preload installed ones on an engine.
 */
public class MRNManager {
    private static final String TAG = "MRNManager";

    private MRNManager() {
    }

    /** Warms up the bundles of the cached bundle list that carry one of the tags. */
    public static void warmUpByTag(Context context, boolean preDownloadOnly, String... tags) {
        List<String> names = new ArrayList<>();
        for (ResponseBundle bundle : MRNBundleConfigManager.getBundleListByTag(Arrays.asList(tags))) {
            names.add(bundle.name);
        }
        warmUp(context, preDownloadOnly, names);
    }

    public static void warmUpByBundleName(Context context, boolean preDownloadOnly, String... bundleNames) {
        warmUp(context, preDownloadOnly, Arrays.asList(bundleNames));
    }

    /** The app-wide pre-download service's call: downloads the bundles that are not installed. */
    public static void warmUpByBundleNameInMtPreDownload(Context context, List<String> bundleNames) {
        warmUp(context, true, bundleNames);
    }

    private static void warmUp(Context context, boolean preDownloadOnly, List<String> bundleNames) {
        if (bundleNames == null || bundleNames.isEmpty()) {
            return;
        }
        MRNBundleManager bundleManager = MRNBundleManager.createInstance(context);
        List<String> missing = new ArrayList<>();
        for (String name : bundleNames) {
            if (bundleManager.getBundle(name) == null) {
                missing.add(name);
            } else if (!preDownloadOnly) {
                preLoadJsBundle(context, name, null, null, null);
            }
        }
        if (!missing.isEmpty()) {
            FLog.n(TAG, "warmUp downloads " + missing);
            MRNUpdater.getShareInstance().updateBundles(missing, null);
        }
    }

    /**
     * Preloads an installed bundle on an engine of its type (reusing a free one), so its page opens on a warm
     * engine. The callback is told once: success, or the error when the bundle is not installed or the engine
     * fails.
     */
    public static void preLoadJsBundle(Context context, String bundleName, String bundleVersion, String componentName,
            MRNPreRenderUtil.IMRNPreLoadCallback callback) {
        MRNBundle bundle = MRNBundleManager.createInstance(context).getBundle(bundleName, bundleVersion);
        if (bundle == null) {
            if (callback != null) {
                callback.onPreLoadError(MRNErrorType.BUNDLE_NOT_FOUND);
            }
            return;
        }
        try {
            MRNInstance instance = MRNInstanceManager.getInstance().obtainInstance(context, bundle, null);
            try {
                instance.runBundle(bundle, componentName);
            } finally {
                instance.release();
            }
        } catch (RuntimeException e) {
            FLog.h(TAG, "preLoadJsBundle " + bundleName, e);
            if (callback != null) {
                callback.onPreLoadError(MRNErrorType.ENGINE_CREATE_FAILED);
            }
            return;
        }
        if (callback != null) {
            callback.onPreLoadSuccess();
        }
    }
}
