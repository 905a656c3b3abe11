/*
 * Process-wide singleton that asks UserAgentManager to build the User-Agent again on each
 * getUserAgent call and keeps no copy.
 */
package com.meituan.msc.modules.api.msi.hook;

/**
 * 请求使用的 User-Agent（由 UserAgentManager 拼出）
 */
public final class UserAgentHook {
    private static final UserAgentHook INSTANCE = new UserAgentHook();

    public static UserAgentHook getInstance() {
        return INSTANCE;
    }

    public String getUserAgent() {
        return UserAgentManager.getInstance().buildUserAgent();
    }
}
