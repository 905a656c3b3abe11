package com.meituan.android.mrn.container;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.flowopt.MRNPageStartupOptimizationManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Work started for an MRN page while its Activity is still being created: its bundle is fetched (the installed
 * one, or through an update) on the manager's executor, so the page finds it ready.
 */
public class PageStartupOptimization {
    private static final String TAG = "PageStartupOptimization";

    private final Uri mUri;
    private final ExecutorService mExecutor;
    private final MRNPageStartupOptimizationManager mManager;
    private final Context mContext;
    private final boolean mMsiPreRequest;
    private volatile MRNBundle mBundle;
    private volatile Future<?> mFetch;

    public PageStartupOptimization(Uri uri, ExecutorService executor, MRNPageStartupOptimizationManager manager,
            Context context, boolean isMsiPreRequest) {
        mUri = uri;
        mExecutor = executor;
        mManager = manager;
        mContext = context;
        mMsiPreRequest = isMsiPreRequest;
    }

    /** Starts fetching the page's bundle for the container class; false when the URL names no bundle. */
    public boolean startOpt(String clsPath, Uri uri) {
        Uri target = uri != null ? uri : mUri;
        String biz = target == null || target.isOpaque() ? null : target.getQueryParameter("mrn_biz");
        String entry = target == null || target.isOpaque() ? null : target.getQueryParameter("mrn_entry");
        if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(entry)) {
            return false;
        }
        final String bundleName = "rn_" + biz + "_" + entry;
        final String minVersion = target.getQueryParameter("mrn_min_version");
        mFetch = mExecutor.submit(() -> new MRNBundleGetter(bundleName, minVersion, new MRNBundleGetter.OnBundleFinishListener() {
            @Override
            public void onFetchBundleFail(MRNErrorType type, Throwable error, String msg) {
                FLog.n(TAG, "fetch " + bundleName + " for " + clsPath + " failed: " + msg);
            }

            @Override
            public void onFetchBundleSuc(MRNBundle bundle, int downloadWay) {
                mBundle = bundle;
            }
        }).updateSingleBundle());
        return true;
    }

    /** The bundle fetched ahead, or null when it is not (yet) there. */
    public MRNBundle getBundle() {
        return mBundle;
    }

    public boolean isMsiPreRequest() {
        return mMsiPreRequest;
    }

    public void cancel() {
        Future<?> fetch = mFetch;
        if (fetch != null) {
            fetch.cancel(false);
        }
    }
}
