/*
 * Combines two readiness checks into one singleton. The native-library part is checked first and
 * synchronously, and the base-bundle part is asked only if the libraries load; that check may
 * report to the callback later.
 */
package com.meituan.android.mrn.engine.quickjs;

/**
 * The QuickJS engine as a whole: its native libraries, then its base bundle. Ready when both are.
 */
public class CompositeQuickJSEngine implements IQuickJSEngine {
    private static final CompositeQuickJSEngine INSTANCE = new CompositeQuickJSEngine();

    private final IQuickJSEngine mLibraries = new QuickJSDynLoaderEngine();
    private final IQuickJSEngine mBaseBundle = new QuickJSBaseBundleEngine();

    public static CompositeQuickJSEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isEngineReady() {
        return mLibraries.isEngineReady() && mBaseBundle.isEngineReady();
    }

    @Override
    public boolean checkEngine(final JSInitCallback callback) {
        // The libraries get no callback, so the caller's callback is told only once: onFailed
        // here, or whatever the base bundle reports.
        if (!mLibraries.checkEngine(null)) {
            if (callback != null) {
                callback.onFailed();
            }
            return false;
        }
        return mBaseBundle.checkEngine(callback);
    }
}
