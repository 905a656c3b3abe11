package com.meituan.passport.moduleinterface;

import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ReportExChangeLoginProvider;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.android.singleton.NamedThreadFactory;

/**
 * The account-switch report ("passport.exchange.report"): a login keeps the new account
 * switchable, and the account it replaced gets a ticket from the service to switch back to.
 */
public class ReportExChangeLoginImpl implements ReportExChangeLoginProvider {

    @Override
    public void isLoginMonitor(String logKey) {
        LoganManager.w("ReportExChangeLoginImpl.isLoginMonitor", logKey,
                "isLogin: " + UserCenter.getInstance(NamedThreadFactory.getContext()).isLogin());
    }

    @Override
    public void reportExChangeableUserLogin(User sourceUser, User targetUser) {
        LoginUtils.reportExChangeableUserLogin(sourceUser, targetUser);
    }
}
