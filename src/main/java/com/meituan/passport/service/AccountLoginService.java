/*
 * Runs the account-and-password login request and routes its failures through a chain of recovery
 * handlers. start() requires a usable activity and params, and it supplies a default success
 * callback when none is set. It then builds the handler chain and hands the login observable,
 * exception handler, fragment manager for progress UI, and callbacks to PassportObservableLoader,
 * which performs the request. Both the first attempt and the verification retry call the same
 * loginv7 endpoint with the params' field map: the first sends empty Yoda and verify tokens, and
 * the retry sends the tokens returned by verification.
 */
package com.meituan.passport.service;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.IdentifyVerifyErrorResumeHandler;
import com.meituan.passport.handler.resume.ReopenErrorResumeHandler;
import com.meituan.passport.handler.resume.UserLockErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmSDKErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneHandler;
import com.meituan.passport.handler.resume.recommend.UserRiskMonitorHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.AccountLoginParams;
import com.meituan.passport.successcallback.AccountLoginSuccessCallback;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

/**
 * 账号登录服务。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AccountLoginService extends NetWorkService<AccountLoginParams, User> {

    @Override
    protected void start() {
        FragmentActivity activity = this.getUsableActivity();

        // Without an activity or params the method returns silently, so no request is made and no
        // callback fires.
        if (activity == null || params == null) {
            return;
        }

        SuccessCallBacks<User> successCallBacks = this.getSuccessCallBacks();
        // Without a caller-supplied callback, the default AccountLoginSuccessCallback is created
        // and stored on the service, before the handlers below take it.
        if (successCallBacks == null) {
            successCallBacks = new AccountLoginSuccessCallback(activity);
            setSuccessCallBacks(successCallBacks);
        }

        // Retry used once Yoda verification succeeds: the returned yodaToken and verifyToken
        // replace the empty strings that loginWithAccount sends, and additionalParams feeds the
        // captcha token and captcha into the lambda.
        YodaConfirmSDKErrorResumeHandler.YodaSuccessCallbacks yodaSuccessCallbacks = (yodaToken, verifyToken) -> ObservableUtils.additionalParams((captchaToken, captcha) -> NetUtils.getAccountApi().loginv7(params.getFieldMap(), yodaToken, verifyToken, captchaToken, captcha));

        // In recommend mode "-999" is passed as the verify type to the first three handlers,
        // otherwise "account"; the identify-verify and Yoda-confirm handlers always receive
        // "account".
        String verify = RecommendHelper.getInstance().isRecommendMode() ? "-999" : "account";

        // The later handlers call getSuccessCallBacks() again instead of using the local variable.
        // This is why the default callback must be stored above first; without that they would
        // receive null when the caller set no callback. The chain is built in the order the
        // handlers are added.
        ErrorResumeHandler errorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance().addHandler(new YodaConfirmSDKErrorResumeHandler<>(activity, yodaSuccessCallbacks, verify, "login"))
                .addHandler(new ReopenErrorResumeHandler(activity, this.getSuccessCallBacks(), this.getAdditionalCallbacks(), params.mobile, "", verify, "login"))
                .addHandler(new UserLockErrorResumeHandler(activity, params.mobile, 100, "", verify, "login"))
                .addHandler(new IdentifyVerifyErrorResumeHandler(activity, params.mobile, "account", this.getSuccessCallBacks(), "login"))
                .addHandler(new YodaConfirmErrorResumeHandler(activity, this.getSuccessCallBacks(), this.getAdditionalCallbacks(), "account", "login"))
                .addHandler(new LoginCommonHandler(activity))
                .addHandler(new NotBindPhoneHandler(activity, 100, this.getSuccessCallBacks()))
                .addHandler(new UserRiskMonitorHandler(activity))
                .build();

        //加上本次登录的过程
        Observable observable = ObservableUtils.additionalParams((token, captcha) -> loginWithAccount(this, token, captcha));

        PassportObservableLoader.newInstance()
                .setErrorResumeHandler(errorResumeHandler)
                .setExceptionHandler(getDefaultExceptionHandler(activity, 100))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(successCallBacks)
                .setProgressTextId(R.string.passport_login_loading)
                .start();
    }

    /**
     * Builds the first attempt, passing empty Yoda and verify tokens; only the retry in start()
     * fills them in.
     */
    public static Observable loginWithAccount(AccountLoginService service, String token, String captcha) {
        return NetUtils.getAccountApi().loginv7(service.params.getFieldMap(), "", "", token, captcha);
    }

}
