package com.meituan.passport.pojo;

/**
 * The login configuration as the pages use it: which carriers' one-key logins are on.
 */
public class LoginConfigResult {
    public OperatorSwitchData operatorSwitchData;

    public static class OperatorSwitchData {
        public boolean mobileOperatoeOpen;
        public boolean telecomOperatorOpen;
        public boolean unicomOperatorOpen;
    }
}
