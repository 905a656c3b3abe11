/*
 * Loads a JS engine's native libraries once per object and caches the outcome. isEngineReady and
 * checkEngine share that one attempt, and subclasses supply only the library names.
 */
package com.meituan.android.mrn.engine.quickjs;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.monitor.MRNDashboard;

/**
 * The native libraries of a JS engine: ready once each library of getInitSoList() is loaded.
 */
abstract class JSDynLoaderEngineBase implements IQuickJSEngine {
    private static final String TAG = "JSDynLoaderEngineBase";
    /**
     * Null until the first load attempt, then its cached outcome; a failed load is never retried.
     */
    private volatile Boolean mLoaded;

    public abstract String[] getInitSoList();

    static void reportDashboardValue(MRNDashboard dashboard, String key, long value) {
        if (dashboard != null) {
            dashboard.sendKV(key, value);
        }
    }

    /**
     * Synchronized so concurrent callers wait for the single attempt instead of loading twice.
     */
    private synchronized boolean load() {
        if (mLoaded == null) {
            boolean ok = true;
            for (String lib : getInitSoList()) {
                try {
                    System.loadLibrary(lib);
                } catch (UnsatisfiedLinkError | SecurityException e) {
                    FLog.g(TAG, "cannot load " + lib + ": " + e.getMessage());
                    ok = false;
                    // Stops at the first failure: the libraries after it are not tried, and the
                    // whole load counts as failed.
                    break;
                }
            }
            mLoaded = ok;
        }
        return mLoaded;
    }

    @Override
    public boolean isEngineReady() {
        return load();
    }

    @Override
    public boolean checkEngine(JSInitCallback callback) {
        boolean ready = load();
        if (callback != null) {
            if (ready) {
                callback.onSucceed();
            } else {
                callback.onFailed();
            }
        }
        return ready;
    }
}
