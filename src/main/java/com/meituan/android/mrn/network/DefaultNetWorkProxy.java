/*
 * Finds a request's bundle by name among the installed bundles, and stores the common-param
 * manager it is given.
 */
package com.meituan.android.mrn.network;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.module.NetWorkProxyInterface;

/**
 * The bundle of a request: the installed one of that name.
 */
public class DefaultNetWorkProxy implements NetWorkProxyInterface {
    private final MRNRequestCommonParamManager mManager;

    public DefaultNetWorkProxy(MRNRequestCommonParamManager manager) {
        mManager = manager;
    }

    @Override
    public MRNBundle getBundle(String bundleName) {
        // A null name returns null without a lookup. Any other name returns whatever
        // MRNBundleManager holds under it.
        return bundleName == null ? null : MRNBundleManager.sharedInstance().getBundle(bundleName);
    }
}
