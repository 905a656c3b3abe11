/*
 * Declares ten constants naming network service kinds, from account login through bind-mobile
 * login.
 */
package com.meituan.passport.service;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.IdentifyVerifyErrorResumeHandler;
import com.meituan.passport.handler.resume.UserLockErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmSDKErrorResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;
import rx.functions.Func2;

/**
 * Request parameters come in as a single String value (read with getLockedParam) plus a field map;
 * the response type is User.
 */
public class ReopenLoginService extends NetWorkService<OneParam<String>, User>{

    /**
     * May be null; it is passed as is to the user-lock and identity-verification handlers.
     */
    @Nullable
    private String phoneNumber;
    @Nullable
    private String countryCode;
    /**
     * May be null; only the user-lock handler receives it.
     */
    @Nullable
    private String currentPage;
    /**
     * loginType and action are not null-checked here; every error-resume handler in start gets
     * both.
     */
    private String loginType;
    private String action;

    public ReopenLoginService(final String phoneNumber,final String countryCode,final String currentPage, final String loginType,final String action){
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.currentPage = currentPage;
        this.loginType = loginType;
        this.action = action;
    }

    @Override
    protected void start() {
        // Without a usable activity there is nothing to show progress on or attach handlers to, so
        // start returns quietly and sends no request.
        final FragmentActivity activity = getUsableActivity();
        if(activity == null){
            return;
        }


        // The Func2 gets two strings from additionalParams; only the second goes to userReopen, as
        // its last argument, while today is ignored.
        Observable observable = ObservableUtils.additionalParams(new Func2<String, String, Observable<User>>() {
            @Override
            public Observable<User> call(String today, String captcha) {
                // The first attempt leaves request code and sensitive info empty, because no Yoda
                // check has run yet.
                return NetUtils.getOpenApi().userReopen(params.getFieldMap(),params.param.getLockedParam(), "", "", captcha);
            }
        });


        // Handlers are added in this order: Yoda SDK, user lock, identity verification, Yoda
        // confirm. The built chain is cast to ErrorResumeHandler for the loader.
        ErrorResumeHandler errorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new YodaConfirmSDKErrorResumeHandler<User>(activity, new YodaConfirmSDKErrorResumeHandler.YodaSuccessCallbacks<User>() {
                    @Override
                    public Observable<User> yodaSuccess(final String requestCode, final String sesnsitiveInfo) {

                        return ObservableUtils.additionalParams(new Func2<String, String, Observable<User>>() {
                            @Override
                            public Observable<User> call(String today, String captcha) {
                                // This retry matches the first call except that it carries the
                                // requestCode and sensitive info handed to yodaSuccess.
                                return NetUtils.getOpenApi().userReopen(params.getFieldMap(),params.param.getLockedParam(), requestCode, sesnsitiveInfo, captcha);
                            }
                        });
                    }
                },loginType,action))
                .addHandler(new UserLockErrorResumeHandler(activity, phoneNumber, 100, currentPage,loginType,action))
                .addHandler(new IdentifyVerifyErrorResumeHandler(activity,phoneNumber,countryCode,loginType, getSuccessCallBacks(),action))
                .addHandler(new YodaConfirmErrorResumeHandler(activity, getSuccessCallBacks(), getAdditionalCallbacks(),loginType,action))
                .build();

        // Progress uses the activity's support fragment manager and the reopen-loading text; the
        // default exception handler is built from the same activity.
        PassportObservableLoader.newInstance()
                .setErrorResumeHandler(errorResumeHandler)
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(getSuccessCallBacks())
                .setProgressTextId(R.string.passport_reopen_loading).start();
    }
}
