package com.meituan.passport.api;

import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.LogoutResult;

/**
 * Asks the app whether the user may log out now, found through the service loader under
 * "passport.check.logout.service".
 */
public interface CheckLogoutServiceProvider {
    void canLogoutAsync(String type, LogoutInfo logoutInfo, ICallbackBase<LogoutResult> callback);
}
