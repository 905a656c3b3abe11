/*
 * Recovers the second-verification error 101157, and through subclasses that override code(),
 * other codes whose data has the same shape. errorResume reads requestCode and ticket from the
 * error's data and runs YodaConfirmSDKErrorResumeHandler.verify. It then calls verifyLogin on the
 * account API with the ticket, request code and response code. The returned user goes to
 * additionalCallbacks first, then on to the subscriber of the resumed stream.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.VerifyLoginParams;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;

import rx.Observable;

/**
 * Answers the service's second-verification error (101157): verifies the user with the
 * verification SDK on the error's request code, then logs in with the error's user ticket and the
 * verification's response code. The additional callbacks also get the user.
 */
public class YodaConfirmErrorResumeHandler extends ErrorResumeHandler<User> {
    public static final int CODE = 101157;

    private final SuccessCallBacks<User> successCallBacks;
    private final SuccessCallBacks<User> additionalCallbacks;
    private final String loginType;
    private final String action;

    public YodaConfirmErrorResumeHandler(FragmentActivity activity, SuccessCallBacks<User> successCallBacks,
                                         SuccessCallBacks<User> additionalCallbacks, String loginType, String action) {
        super(activity);
        this.successCallBacks = successCallBacks;
        this.additionalCallbacks = additionalCallbacks;
        this.loginType = loginType;
        this.action = action;
    }

    /**
     * The code this handler accepts; IdentifyVerifyErrorResumeHandler returns 101155 here to reuse
     * errorResume as it is.
     */
    protected int code() {
        return CODE;
    }

    @Override
    public Observable<User> errorResume(ApiException exception, FragmentActivity activity) {
        // A mismatch returns the error so the next link in the chain can try it.
        if (exception == null || exception.code != code() || activity == null) {
            return Observable.error(exception);
        }
        HashMap<String, String> values = Utils.getValuesFromData(exception.data, "requestCode", "ticket");
        final String requestCode = values.get("requestCode");
        final String ticket = values.get("ticket");
        // Both values are required; if either is null or empty, the original error stays and no
        // verification starts.
        if (TextUtils.isEmpty(requestCode) || TextUtils.isEmpty(ticket)) {
            return Observable.error(exception);
        }
        // verify emits once on success. Cancel and SDK errors fail the stream instead, so flatMap
        // never runs and no login request is sent.
        return YodaConfirmSDKErrorResumeHandler.verify(activity, requestCode, exception)
                .flatMap(responseCode -> NetUtils.getAccountApi().verifyLogin(
                        new VerifyLoginParams(ticket, requestCode, responseCode).getFieldMap(), responseCode, ticket, requestCode, ""))
                .doOnNext(user -> {
                    // Additional callbacks are optional; without them the user only flows on
                    // through the stream.
                    if (additionalCallbacks != null) {
                        additionalCallbacks.onSuccess(user);
                    }
                });
    }
}
