/*
 * Handles a successful one-key login through a mobile operator (telecom, mobile or unicom). Each
 * onSuccess overload, one for a fragment host and one for an activity host, first drops the call
 * if the host is gone. It then reports funnel status, optionally completes the login via
 * LoginUtils, records the login type and statistics, and finally fires the operator-specific
 * monitor.
 */
package com.meituan.passport.onekeylogin.callback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaMobileLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaTelecomLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaUnicomLoginMonitor;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.SuccessCallback;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.StatisticsForLogin;

public class MobileOperatorLoginSuccessCallback extends SuccessCallback<User> {

    private String operatorType;

    public MobileOperatorLoginSuccessCallback(Fragment fragment, String operatorType) {
        super(fragment);
        this.operatorType = operatorType;
    }

    /**
     * Picks the monitor by the operator string, and any other value reports nothing. operatorType
     * must be non-null, since switching on a null String throws NullPointerException.
     */
    private void reportLoginResult(String operatorType) {

        switch (operatorType) {
            case "china_tele":
                ChinaTelecomLoginMonitor.loginSuccess(null);
                break;
            case "china_mobile":
                ChinaMobileLoginMonitor.loginSuccess(null);
                break;
            case "china_unicom":
                ChinaUnicomLoginMonitor.loginSuccess(null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSuccess(User user, Fragment fragment) {
        // A detached fragment means no reporting and no login at all.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        // A null user gives "-999". Otherwise newreg of 1 gives "signup", and any other value,
        // e.g. 0, gives "login".
        String status = user == null ? "-999" : user.newreg == 1 ? "signup" : "login";
        LoginFunnelManager.getInstance().loginStatusCallbackReport(fragment.getActivity(), 1, operatorType, status);

        // In recommend mode the login-or-register funnel report is skipped, but the status
        // callback above still goes out.
        if (!RecommendHelper.getInstance().isRecommendMode()) {
            LoginFunnelManager.getInstance().loginOrRegisterReport(fragment.getActivity(), operatorType, status);
        }
        if (reportData) {
            LoginFunnelManager.getInstance().loginReport(fragment.getActivity(), operatorType, status, 1);
        }
        // reportData and useActualLoginType are inherited from SuccessCallback. Only when
        // useActualLoginType is set is LoginUtils.login called, using the real type mapped from
        // operatorType.
        if (useActualLoginType) {
            LoginUtils.login(user, fragment.getActivity(), 500, RecommendUserManager.getInstance().getRealType(operatorType), true);
        }

        // These steps do not vary by operator: CHINA_MOBILE is recorded for all three, and only
        // reportLoginResult tells them apart.
        LoginRecord.getInstance(NamedThreadFactory.getContext()).recordLoginType(LoginRecord.LoginType.CHINA_MOBILE);
        StatisticsForLogin.getInstance().statisticsForChinaMobileLoginSucceed(fragment.getActivity());
        reportLoginResult(operatorType);
    }

    @Override
    protected void onSuccess(User user, FragmentActivity activity) {
        // Runs the same sequence as the fragment overload, but is guarded by a null or finishing
        // activity instead.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String status = user == null ? "-999" : user.newreg == 1 ? "signup" : "login";
        LoginFunnelManager.getInstance().loginStatusCallbackReport(activity, 1, operatorType, status);

        if (!RecommendHelper.getInstance().isRecommendMode()) {
            LoginFunnelManager.getInstance().loginOrRegisterReport(activity, operatorType, status);
        }
        if (reportData) {
            LoginFunnelManager.getInstance().loginReport(activity, operatorType, status, 1);
        }
        if (useActualLoginType) {
            LoginUtils.login(user, activity, 500, RecommendUserManager.getInstance().getRealType(operatorType), true);
        }

        LoginRecord.getInstance(NamedThreadFactory.getContext()).recordLoginType(LoginRecord.LoginType.CHINA_MOBILE);
        StatisticsForLogin.getInstance().statisticsForChinaMobileLoginSucceed(activity);
        reportLoginResult(operatorType);
    }
}
