package com.meituan.passport.service;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.VerifyLoginParams;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

/**
 * Logs in after the user proved their identity: with the verification's request and response
 * codes and the user ticket the service gave, or with the ticket alone when no code was needed.
 * The device's face token and fingerprint go with each request.
 */
public class IdentifyVerificationService extends NetWorkService<VerifyLoginParams, User> {

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        if (activity == null || params == null) {
            return;
        }
        PassportObservableLoader.<User>newInstance()
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setProgressTextId(R.string.passport_login_loading)
                .setLoadObservable(ObservableUtils.additionalParams((faceToken, fingerprint) -> combineVerifyResult(this, faceToken, fingerprint)))
                .setSuccessCallBacks(getSuccessCallBacks())
                .start();
    }

    private static String value(com.meituan.passport.clickaction.Param<String> param) {
        return param == null ? null : param.getLockedParam();
    }

    /**
     * The login that fits the params: by the verified codes when there is a response code, else
     * by the ticket.
     */
    public static Observable<User> combineVerifyResult(IdentifyVerificationService service, String faceToken, String fingerprint) {
        return TextUtils.isEmpty(value(service.params.responseCode))
                ? combineVerifyInfo(service, faceToken, fingerprint)
                : combineVerifyParams(service, faceToken, fingerprint);
    }

    /** Login by the ticket alone. */
    public static Observable<User> combineVerifyInfo(IdentifyVerificationService service, String faceToken, String fingerprint) {
        return NetUtils.getAccountApi().ticketLogin(service.params.getFieldMap(), value(service.params.userTicket), faceToken, fingerprint);
    }

    /** Login by the verified request and response codes. */
    public static Observable<User> combineVerifyParams(IdentifyVerificationService service, String faceToken, String fingerprint) {
        return NetUtils.getAccountApi().verifyLogin(service.params.getFieldMap(), value(service.params.responseCode),
                value(service.params.userTicket), value(service.params.requestCode), faceToken);
    }
}
