package com.meituan.android.mrn.engine;

/**
 * Result of loading a bundle's byte code or code cache, reported by the engine to
 * MRNLoadByteCodeCallback / MRNLoadJSCodeCacheCallback.
 */
public enum LoadStatus {
    loaded,
    nonexistent,
    invalid,
    unmatched
}
