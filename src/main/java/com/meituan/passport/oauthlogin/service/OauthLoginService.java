package com.meituan.passport.oauthlogin.service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.AbsLoginActivityImpl;
import com.meituan.passport.R;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.UserLockErrorResumeHandler;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.NetWorkService;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.Utils;

import rx.Observable;

/**
 * Logs in with a third-party authorisation (its type and code): the sign-in service answers with
 * the user, or with an error such as the account not having a phone bound.
 */
public class OauthLoginService extends NetWorkService<OneParam<OAuthResult>, User> {
    /**
     * The service's answer for an account with no phone bound: its data holds the ticket that the
     * bind-phone page binds a phone with (the page's default code).
     */
    public static final int CODE_NEEDS_PHONE = 101155;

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
        ErrorResumeHandler errorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new UserLockErrorResumeHandler(activity, "", 700, currentPage, result.type, "login"))
                .addHandler(new BindPhoneResumeHandler(activity, result.type))
                .build();
        PassportObservableLoader.<User>newInstance()
                .setErrorResumeHandler(errorResumeHandler)
                .setExceptionHandler(getDefaultExceptionHandler(activity, 700, result.type))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setProgressTextId(R.string.passport_login_loading)
                .setLoadObservable(NetUtils.getOpenApi().oauthLogin(params.getFieldMap(), result.type, result.code))
                .setSuccessCallBacks(getSuccessCallBacks())
                .start();
    }

    /**
     * An account with no phone goes on to the bind-phone page with the answer's ticket; the bind
     * logs it in there, and the page's result (AbsLoginActivityImpl.BIND_PHONE_REQUEST_CODE) ends
     * the login page.
     */
    private class BindPhoneResumeHandler extends ErrorResumeHandler<User> {
        private final String oauthType;

        BindPhoneResumeHandler(FragmentActivity activity, String oauthType) {
            super(activity);
            this.oauthType = oauthType;
        }

        @Override
        public Observable<User> errorResume(ApiException exception, FragmentActivity activity) {
            String ticket = Utils.getValuesFromData(exception.data, "ticket").get("ticket");
            if (activity == null || exception.code != CODE_NEEDS_PHONE || TextUtils.isEmpty(ticket)) {
                return Observable.error(exception);
            }
            Intent intent = new Intent(activity, BindPhoneActivity.class)
                    .putExtra(BindPhoneActivity.BIND_PHONE_TICKET, ticket)
                    .putExtra(BindPhoneActivity.BIND_PHONE_LOGIN_TYPE, oauthType)
                    .putExtra(BindPhoneActivity.BIND_PHONE_CURRENT_PAGE, currentPage)
                    .putExtra(BindPhoneActivity.BIND_PHONE_CODE, exception.code);
            Utils.runUiOnMainThread(() -> activity.startActivityForResult(intent, AbsLoginActivityImpl.BIND_PHONE_REQUEST_CODE));
            return Observable.empty();
        }
    }
}
