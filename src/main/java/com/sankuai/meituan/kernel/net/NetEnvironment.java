/*
 * Supplies platform values to the network library; subclasses must give app id, user id, city id
 * and UUID, while the rest default to empty strings, -1, null or false.
 */
package com.sankuai.meituan.kernel.net;

/**
 * 网络库需要的一些平台环境变量
 */
public abstract class NetEnvironment {

    public abstract int appId();

    public abstract long userId();

    public abstract long cityId();

    public abstract String UUID();

    /**
     * 获取token
     */
    public String token() { return ""; }

    public String sessionId() { return ""; }
    public String deviceId() { return ""; }
    public String versionName() { return ""; }
    /**
     * -1 marks an unknown version code, and login type uses the same default.
     */
    public int versionCode() { return -1; }

    public int loginType() { return -1; }
    public String pageName() { return ""; }
    public String channel() { return ""; }
    public String utmCampaign() { return ""; }
    public Object location() { return null; }

    public boolean debug() { return false; }

}
