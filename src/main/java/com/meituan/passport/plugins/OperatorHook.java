package com.meituan.passport.plugins;

/**
 * The carrier one-key login settings the app registers: the operator code ("0" telecom, "1"
 * mobile, "2" unicom), the carrier SDK's app id and key, and the icon shown on the one-key page.
 */
public abstract class OperatorHook {
    public abstract String getOperator();

    public abstract String getAppId();

    public abstract String getAppKey();

    public int getLauncherIcon() {
        return 0;
    }
}
