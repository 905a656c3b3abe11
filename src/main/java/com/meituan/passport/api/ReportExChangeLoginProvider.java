package com.meituan.passport.api;

import com.meituan.passport.pojo.User;

/**
 * Reports account switches, found through the service loader under "passport.exchange.report".
 */
public interface ReportExChangeLoginProvider {
    void isLoginMonitor(String logKey);

    void reportExChangeableUserLogin(User sourceUser, User targetUser);
}
