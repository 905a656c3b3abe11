package com.meituan.android.mrn.engine.quickjs;

/**
 * Told once whether the QuickJS base bundle is ready.
 */
public interface JSInitCallback {
    void onSucceed();

    void onFailed();
}
