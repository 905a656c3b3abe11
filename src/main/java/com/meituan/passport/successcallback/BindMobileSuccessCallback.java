package com.meituan.passport.successcallback;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.OauthUtil;

/**
 * Success of binding a phone to a third-party login: the user is logged in (type 300, the
 * third-party login; api type 3 for a sign-up, 0 for a login) and the bind is reported.
 */
public class BindMobileSuccessCallback extends SuccessCallback<User> {
    private final int signUp;
    private final String loginType;
    private final String currentPage;

    public BindMobileSuccessCallback(FragmentActivity activity, int signUp, String loginType, String currentPage) {
        super(activity);
        this.signUp = signUp;
        this.loginType = loginType;
        this.currentPage = currentPage;
    }

    @Override
    protected void onSuccess(User user, FragmentActivity activity) {
        String status = signUp == 3 ? "signup" : "login";
        LoginFunnelManager.getInstance().loginStatusCallbackReport(activity, 1, loginType, status);
        if (reportData) {
            LoginFunnelManager.getInstance().loginReport(activity, loginType, status, 1);
        }
        OauthUtil.setOauthResult(true);
        LoginUtils.login(user, activity, 300, signUp, true);
    }
}
