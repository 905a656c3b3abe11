package com.meituan.passport.plugins;

import com.meituan.passport.pojo.LoginConfigResult;

/**
 * Told the login configuration once it is known, and whether it changed.
 */
public interface OperatorSwitchCallback {
    void onSucceed(LoginConfigResult loginConfigResult);

    void onSucceed(LoginConfigResult loginConfigResult, boolean isChange);

    void onFailed(Throwable throwable);
}
