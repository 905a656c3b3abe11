package com.meituan.android.mrn.container;

import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.update.MRNUpdater;
import com.meituan.android.mrn.utils.BundleUtils;

import java.util.Collections;
import java.util.List;

/**
 * Gets a bundle of at least a minimum version for a container: the installed one when it is recent enough,
 * else through a check-update and download. The listener is told once.
 */
public class MRNBundleGetter {
    /** 0: the bundle was installed already; 1: it was downloaded. */
    public static final int DOWNLOAD_WAY_LOCAL = 0;
    public static final int DOWNLOAD_WAY_REMOTE = 1;

    /** Told once: the bundle, or why it could not be had. */
    public interface OnBundleFinishListener {
        void onFetchBundleFail(MRNErrorType type, Throwable error, String msg);

        void onFetchBundleSuc(MRNBundle bundle, int downloadWay);
    }

    private final String mBundleName;
    private final String mMinVersion;
    private final OnBundleFinishListener mListener;

    public MRNBundleGetter(String bundleName, String minVersion, OnBundleFinishListener listener) {
        mBundleName = bundleName;
        mMinVersion = minVersion;
        mListener = listener;
    }

    /** Whether version is at least minVersion (an empty minimum accepts any version). */
    public static boolean isOverMinVersion(String version, String minVersion) {
        if (minVersion == null || minVersion.isEmpty()) {
            return true;
        }
        return version != null && BundleUtils.compareBundleVersion(version, minVersion) >= 0;
    }

    private MRNBundle installed() {
        MRNBundle bundle = MRNBundleManager.createInstance(AppContextGetter.getContext()).getBundle(mBundleName);
        return bundle != null && isOverMinVersion(bundle.version, mMinVersion) ? bundle : null;
    }

    /** Looks up the bundle, updating it in the background when the installed one is missing or too old. */
    public void updateSingleBundle() {
        MRNBundle bundle = installed();
        if (bundle != null) {
            mListener.onFetchBundleSuc(bundle, DOWNLOAD_WAY_LOCAL);
            return;
        }
        List<String> names = Collections.singletonList(mBundleName);
        MRNUpdater.getShareInstance().updateBundles(names, (list, error) -> {
            MRNBundle updated = installed();
            if (updated != null) {
                mListener.onFetchBundleSuc(updated, DOWNLOAD_WAY_REMOTE);
            } else if (error != null) {
                mListener.onFetchBundleFail(MRNErrorType.BUNDLE_DOWNLOAD_FAILED, error, error.getMessage());
            } else {
                mListener.onFetchBundleFail(MRNErrorType.BUNDLE_NOT_FOUND, null, mBundleName + " " + mMinVersion + " is not available");
            }
        });
    }
}
