package com.meituan.passport.onekeylogin.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.UmcYodaConfirmSDKErrorResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

/**
 * The one-key login of the carriers whose logins the service may first want verified: a
 * "verify you are human" answer runs the verification, then the login is repeated with its
 * result.
 */
public class UnicomLoginService extends MobileLoginService {

    @Override
    protected ErrorResumeHandler<User> getErrorResumeHandler(FragmentActivity activity) {
        String operator = params.operatorType == null ? "" : params.operatorType.getLockedParam();
        return new UmcYodaConfirmSDKErrorResumeHandler<>(activity,
                (requestCode, responseCode, ticket) -> onYodaSuccess(this, requestCode, responseCode, ticket), operator);
    }

    public static Observable onYodaSuccess(UnicomLoginService service, String requestCode, String responseCode, String ticket) {
        service.params.addExtraFieldParam("request_code", Param.create(requestCode));
        service.params.addExtraFieldParam("response_code", Param.create(responseCode));
        if (ticket != null) {
            service.params.addExtraFieldParam("ticket", Param.create(ticket));
        }
        return ObservableUtils.additionalParams((faceToken, fingerprint) -> login(service, faceToken, fingerprint));
    }
}
