package com.meituan.met.mercury.load.core;

/**
 * The environment the resource loader reports to the delivery server: app id, uuid, channel and
 * user id, and whether debug logging is on. The app hands it to {@link DDLoaderRegistry#init}.
 */
public abstract class BaseEnvironment {

    protected abstract String getUserId();

    protected abstract String getUuid();

    protected abstract String getChannel();

    protected abstract int getMobileAppId();

    public boolean enableDebug() {
        return false;
    }
}
