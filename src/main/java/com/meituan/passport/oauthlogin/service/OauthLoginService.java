package com.meituan.passport.oauthlogin.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.handler.resume.UserLockErrorResumeHandler;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.NetWorkService;
import com.meituan.passport.utils.NetUtils;

/**
 * Logs in with a third-party authorisation (its type and code): the sign-in service answers with
 * the user, or with an error such as the account not having a phone bound.
 */
public class OauthLoginService extends NetWorkService<OneParam<OAuthResult>, User> {
    private String currentPage;

    /** The page the login starts from, so a locked account's unlock flow reports it. */
    public void setcurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        if (activity == null || params == null || params.param == null) {
            return;
        }
        OAuthResult result = params.param.getLockedParam();
        if (result == null) {
            return;
        }
        PassportObservableLoader.<User>newInstance()
                .setErrorResumeHandler(new UserLockErrorResumeHandler(activity, "", 700, currentPage, result.type, "login"))
                .setExceptionHandler(getDefaultExceptionHandler(activity, 700, result.type))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setProgressTextId(R.string.passport_login_loading)
                .setLoadObservable(NetUtils.getOpenApi().oauthLogin(params.getFieldMap(), result.type, result.code))
                .setSuccessCallBacks(getSuccessCallBacks())
                .start();
    }
}
