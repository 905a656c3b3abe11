package com.meituan.android.privacy.interfaces.config;

/**
 * App-level policy of a permission that has no Android permission: whether the app asks the user
 * itself, and how often.
 */
public class AppGuardPolicy {
    public boolean enable = false;
    /** Seconds before the app dialog may be shown again. */
    public long intervalShowAppAlert = 0;
}
