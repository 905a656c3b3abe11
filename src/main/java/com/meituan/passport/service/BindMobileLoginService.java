/*
 * Sends the bind-phone login request through the account API, with a progress dialog, the default
 * error handler and the service's success callbacks. loginType is passed to that error handler, so
 * set it before start.
 */
package com.meituan.passport.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

/**
 * Binds a phone number to the account being logged in (by the ticket in the params) and logs it
 * in: action 2 logs in, 3 signs up.
 */
public class BindMobileLoginService extends NetWorkService<SmsParams, User> {
    private String currentPage;
    private String loginType;

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        // Without an activity for the progress dialog, or without params, there is nothing to
        // send, so the call silently does nothing.
        if (activity == null || params == null) {
            return;
        }
        // additionalParams supplies the token and captcha arguments; getFieldMap runs inside the
        // lambda and locks the params each time it is invoked.
        Observable<User> observable = ObservableUtils.additionalParams((token, captcha) ->
                NetUtils.getAccountApi().bindMobileLogin(params.getFieldMap(), token, captcha));
        PassportObservableLoader.<User>newInstance()
                .setExceptionHandler(getDefaultExceptionHandler(activity, 300, loginType))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(getSuccessCallBacks())
                .setProgressTextId(R.string.passport_login_loading)
                .start();
    }
}
