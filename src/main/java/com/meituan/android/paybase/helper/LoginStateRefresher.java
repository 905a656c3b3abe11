/*
 * Re-registers the manager's Horn key whenever the login state changes, so the config request
 * carries the new user.
 */
package com.meituan.android.paybase.helper;

import com.meituan.android.paybase.login.LoginCallback;

import java.util.Map;

/**
 * 监听用户登录状态刷新配置数据
 */
final class LoginStateRefresher implements LoginCallback {

    private final HornConfigManager manager;
    private final Map params;

    private LoginStateRefresher(HornConfigManager manager) {
        this.manager = manager;
        params = null;
    }

    public static LoginCallback create(HornConfigManager manager) {
        return new LoginStateRefresher(manager);
    }

    @Override
    public final void onLoginStateChanged(boolean state) {
        // params is always null here, so only the base parameters are sent; the state value is not
        // used.
        HornConfigManager manager = this.manager;
        Map params = this.params;
        manager.registerHorn(params);
    }
}
