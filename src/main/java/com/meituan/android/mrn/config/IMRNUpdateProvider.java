package com.meituan.android.mrn.config;

/**
 * The host's say in bundle updates.
 */
public interface IMRNUpdateProvider {
    /** Whether bundles may be updated now. */
    boolean enableUpdate();
}
