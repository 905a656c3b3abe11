/*
 * Resolves MRN's on-device directories from one process-wide instance built around the application
 * context. createInstance sets that instance up, and sharedInstance falls back to the context from
 * AppContextGetter, throwing when none is set. Each directory getter builds its path on every call
 * and passes the directory to FileUtil.ensureDirValid before returning it. cleanAllGarbage deletes
 * the download and removal directories through those same getters.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;

import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.utils.FileUtil;

import java.io.File;

/**
 * Where MRN keeps bundles on the device: installed bundle directories (files/mrn_bundles/<name>_<version>,
 * with a _quickjs suffix for QuickJS builds), downloads in progress (cache/mrn_download) and bundles marked
 * for removal (files/mrn_bundles_removed).
 */
public class MRNStorageManager {
    private static final String BUNDLE_DIR = "mrn_bundles";
    private static final String DOWNLOAD_DIR = "mrn_download";
    private static final String REMOVE_DIR = "mrn_bundles_removed";
    private static volatile MRNStorageManager sInstance;

    private final Context mContext;

    private MRNStorageManager(Context context) {
        // Prefers the application context so the long-lived singleton does not hold a
        // shorter-lived context; falls back to the given context when getApplicationContext
        // returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static synchronized MRNStorageManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MRNStorageManager(context);
        }
        return sInstance;
    }

    /**
     * Reads the volatile field without a lock; while it is still null, the synchronized
     * createInstance decides which instance is kept.
     */
    public static MRNStorageManager sharedInstance() {
        if (sInstance == null) {
            Context context = AppContextGetter.getContext();
            if (context == null) {
                throw new IllegalStateException("MRNStorageManager is not created; launch MRN first");
            }
            return createInstance(context);
        }
        return sInstance;
    }

    public File getBundleDir() {
        File dir = new File(mContext.getFilesDir(), BUNDLE_DIR);
        FileUtil.ensureDirValid(dir);
        return dir;
    }

    public File getBundleDownloadDir() {
        File dir = new File(mContext.getCacheDir(), DOWNLOAD_DIR);
        FileUtil.ensureDirValid(dir);
        return dir;
    }

    public File getMarkToRemoveBundleDirectory() {
        File dir = new File(mContext.getFilesDir(), REMOVE_DIR);
        FileUtil.ensureDirValid(dir);
        return dir;
    }

    public File getDioBundlePath(String bundleName, String bundleVersion, boolean isQuickJS) {
        // QuickJS builds get their own directory for the same name and version, so both builds of
        // a bundle can sit side by side.
        String name = MRNBundle.getCompleteName(bundleName, bundleVersion) + (isQuickJS ? "_quickjs" : "");
        return new File(getBundleDir(), name);
    }

    /** Deletes unfinished downloads and the bundles marked for removal. */
    public void cleanAllGarbage() {
        // Downloads are deleted first, then bundles marked for removal; installed bundles in
        // getBundleDir are not touched.
        FileUtil.deleteDirectory(getBundleDownloadDir());
        FileUtil.deleteDirectory(getMarkToRemoveBundleDirectory());
    }
}
