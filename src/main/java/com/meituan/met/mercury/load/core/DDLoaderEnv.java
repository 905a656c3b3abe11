package com.meituan.met.mercury.load.core;

/**
 * Read access to the environment the loader was set up with.
 */
public final class DDLoaderEnv {

    private DDLoaderEnv() {
    }

    /** The device uuid of the environment, "" before setup or when it has none. */
    public static String getUUID() {
        BaseEnvironment env = DDLoaderRegistry.environment();
        String uuid = env == null ? null : env.getUuid();
        return uuid == null ? "" : uuid;
    }
}
