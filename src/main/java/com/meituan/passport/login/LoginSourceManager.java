package com.meituan.passport.login;

/**
 * Where the current login was started from (PassportConstants.LOGIN_SOURCE_*), for the login
 * page's behaviour and reports.
 */
public class LoginSourceManager {
    private static final LoginSourceManager INSTANCE = new LoginSourceManager();
    private volatile String loginSource = "";

    public static LoginSourceManager getInstance() {
        return INSTANCE;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource == null ? "" : loginSource;
    }
}
