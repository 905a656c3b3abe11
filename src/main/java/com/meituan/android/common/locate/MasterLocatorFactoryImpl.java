/*
 * Holds one eagerly built MasterLocator, and getMasterLocator returns that same instance on every
 * call.
 */
package com.meituan.android.common.locate;

/**
 * Holds the app's {@link MasterLocator}.
 */
public final class MasterLocatorFactoryImpl {
    private static final MasterLocator MASTER = new MasterLocator();

    private MasterLocatorFactoryImpl() {
    }

    public static MasterLocator getMasterLocator() {
        return MASTER;
    }
}
