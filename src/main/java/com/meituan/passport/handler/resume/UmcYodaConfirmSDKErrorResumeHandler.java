/*
 * Recovers error 101190 in the carrier one-key login. errorResume takes the request code from the
 * error's data through YodaConfirmSDKErrorResumeHandler.requestCodeOf and also reads the ticket.
 * It then runs the shared verify step and hands the request code, response code and ticket to
 * YodaSuccessCallbacks. The Observable that callback returns replaces the failed one.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.Utils;

import rx.Observable;

/**
 * The carrier one-key login's answer to "verify you are human" (101190): the user is verified on
 * the error's request code, then the login is repeated with the verification's result and the
 * ticket the error carried.
 */
public class UmcYodaConfirmSDKErrorResumeHandler<T> extends ErrorResumeHandler<T> {

    /**
     * The return is a raw Observable that errorResume casts to Observable<T>, so it must emit
     * items of the handler's type.
     */
    public interface YodaSuccessCallbacks {
        Observable yodaSuccess(String requestCode, String responseCode, String ticket);
    }

    private final YodaSuccessCallbacks callbacks;
    private final String operatorType;

    public UmcYodaConfirmSDKErrorResumeHandler(FragmentActivity activity, YodaSuccessCallbacks callbacks, String operatorType) {
        super(activity);
        this.callbacks = callbacks;
        this.operatorType = operatorType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Observable<T> errorResume(ApiException exception, FragmentActivity activity) {
        // A null callbacks also passes the error on, since nothing could repeat the login.
        if (exception == null || exception.code != YodaConfirmSDKErrorResumeHandler.CODE || callbacks == null || activity == null) {
            return Observable.error(exception);
        }
        final String requestCode = YodaConfirmSDKErrorResumeHandler.requestCodeOf(exception.data);
        if (TextUtils.isEmpty(requestCode)) {
            return Observable.error(exception);
        }
        // Unlike the request code, the ticket isn't checked, so a null or empty ticket still
        // reaches yodaSuccess.
        final String ticket = Utils.getValuesFromData(exception.data, "ticket").get("ticket");
        LoganManager.w("UmcYodaConfirmSDKErrorResumeHandler", "verify for operator " + operatorType, "");
        // A cancelled verification fails with the cancel error, and yodaSuccess is never called.
        return YodaConfirmSDKErrorResumeHandler.verify(activity, requestCode, exception)
                .flatMap(responseCode -> (Observable<T>) callbacks.yodaSuccess(requestCode, responseCode, ticket));
    }
}
