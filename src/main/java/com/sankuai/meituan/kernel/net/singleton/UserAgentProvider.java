package com.sankuai.meituan.kernel.net.singleton;

/**
 * The User-Agent the app's requests carry: the system's http agent plus the app's id and
 * version, once the net factory is initialised.
 */
public final class UserAgentProvider {
    private static volatile String userAgent;

    private UserAgentProvider() {
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    /** Empty before it is set. */
    public static String getUserAgent() {
        return userAgent == null ? "" : userAgent;
    }
}
