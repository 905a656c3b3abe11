/*
 * Keeps one cache file per bundle name and version, which createCodeCache makes through
 * JSCodeCacheCreator; the store records the file's size only when creation succeeds. getInstance
 * lazily builds one shared instance on the app context, and its single daemon thread runs
 * submitted tasks one at a time. clearOutOfDateCodeCache checks each store record against
 * MRNBundleManager and drops both the file and the record of any version it no longer has.
 */
package com.meituan.android.mrn.codecache;

import android.content.Context;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleCompanion;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.utils.FileUtil;
import com.meituan.android.mrn.utils.worker.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The V8 code caches of installed bundles: one file per bundle version under files/mrn_code_cache, recorded in
 * the CodeCacheStorageInfoStore; caches of bundles no longer installed are cleared out.
 */
public class CodeCacheManager {
    private static final String TAG = "CodeCacheManager";
    private static final String DIR = "mrn_code_cache";
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CodeCacheManager sInstance;

    private final Context mContext;
    private final CodeCacheStorageInfoStore mStore;
    /**
     * One thread runs submitted tasks in the order they were submitted; it is a daemon, so it does
     * not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mrn-code-cache");
        thread.setDaemon(true);
        return thread;
    });

    CodeCacheManager() {
        // Uses the app-wide context; the Context constructor lets a caller supply its own.
        this(AppContextGetter.getContext());
    }

    CodeCacheManager(Context context) {
        mContext = context;
        mStore = new CodeCacheStorageInfoStore(context);
    }

    public static CodeCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (CodeCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CodeCacheManager();
                }
            }
        }
        return sInstance;
    }

    public CodeCacheStorageInfoStore getStorageInfoStore() {
        return mStore;
    }

    public File getCodeCacheFile(String bundleCompleteName) {
        // The bundle's complete name plus ".cc" under files/mrn_code_cache; the directory is not
        // created here.
        return new File(new File(mContext.getFilesDir(), DIR), bundleCompleteName + ".cc");
    }

    public boolean existCodeCache(MRNBundle bundle) {
        // Only checks that a regular file exists, not the store, so a file without a record still
        // counts as present.
        return bundle != null && getCodeCacheFile(bundle.getCompleteName()).isFile();
    }

    public void submit(Task task) {
        mExecutor.execute(task);
    }

    /** Writes the bundle's code cache and records it. */
    public void createCodeCache(final MRNBundle bundle) {
        // Without a bundle path the JS file cannot be located, so no cache is made and nothing is
        // recorded.
        if (bundle == null || bundle.getBundlePath() == null) {
            return;
        }
        final File cache = getCodeCacheFile(bundle.getCompleteName());
        String js = new File(bundle.getBundlePath(), MRNBundleCompanion.getBundleExeFile(bundle)).getAbsolutePath();
        JSCodeCacheCreator.createCodeCacheFromDioFile(js, js, bundle.getCompleteName(), cache.getAbsolutePath(),
                new JSCodeCacheCreator.Callback() {
                    @Override
                    public void onSuccess() {
                        // The record stores the name, the version and the file's length at this
                        // moment; on failure only a log line is written and no record is kept.
                        mStore.set(new CodeCacheStorageInfo().setBundleName(bundle.name).setBundleVersion(bundle.version)
                                .setStorageSize(cache.length()));
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        FLog.h(TAG, "createCodeCache " + bundle.getCompleteName(), throwable);
                    }
                });
    }

    /** Removes the caches (files and records) of bundle versions that are no longer installed. */
    public void clearOutOfDateCodeCache() {
        MRNBundleManager bundleManager = MRNBundleManager.sharedInstance();
        // Copies the values first because the loop removes entries from the store while it
        // iterates.
        Collection<CodeCacheStorageInfo> infos = new ArrayList<>(mStore.getAllValues());
        for (CodeCacheStorageInfo info : infos) {
            // A version that MRNBundleManager no longer returns is out of date; its file is
            // deleted before its record is dropped.
            if (bundleManager.getBundle(info.getBundleName(), info.getBundleVersion()) == null) {
                FileUtil.deleteFile2(getCodeCacheFile(info.getCompleteName()));
                mStore.remove(info.getCompleteName());
            }
        }
    }
}
