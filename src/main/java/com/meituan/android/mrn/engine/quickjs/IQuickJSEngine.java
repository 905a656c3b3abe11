package com.meituan.android.mrn.engine.quickjs;

/**
 * A part the QuickJS engine needs before it can run (its native libraries, its base bundle).
 */
public interface IQuickJSEngine {
    /** True when ready now (the callback has been told); otherwise the callback is told later. */
    boolean checkEngine(JSInitCallback callback);

    boolean isEngineReady();
}
