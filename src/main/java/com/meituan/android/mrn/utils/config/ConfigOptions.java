package com.meituan.android.mrn.utils.config;

/**
 * Options of a registered config key.
 */
public class ConfigOptions {
    /** Appended to the Horn key; null means "_" + the app name, "" means none. */
    public String keySuffix;
    /** True: the value read first is kept for the whole run, so a change takes effect on the next launch. */
    public boolean validWhenRelaunch = true;
}
