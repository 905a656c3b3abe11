package com.meituan.android.testability.automator;

/**
 * Resource ids of the automator pages, taken from the app's R.
 */
public final class ResourceIds {
    public static final int activity_test = com.meituan.acatx.R.layout.activity_test;

    private ResourceIds() {
    }
}
