package com.meituan.android.neohybrid.neo.bridge;

/**
 * The page a bridge call came from, as bridge handlers receive it and hand it on with their
 * answers.
 */
public interface BridgeContext {
}
