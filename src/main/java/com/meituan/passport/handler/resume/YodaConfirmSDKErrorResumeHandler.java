package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.handler.YodaVerificationHandler;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Answers the service's "verify you are human" error (101190): runs the verification SDK on the
 * request code in the error's data, then repeats the request with the verification's result
 * through YodaSuccessCallbacks. A cancelled verification fails with the cancel error.
 */
public class YodaConfirmSDKErrorResumeHandler<T> extends ErrorResumeHandler<T> {
    public static final int CODE = 101190;

    public interface YodaSuccessCallbacks<T> {
        Observable<T> yodaSuccess(String requestCode, String responseCode);
    }

    private final YodaSuccessCallbacks<T> callbacks;
    private final String loginType;
    private final String action;

    public YodaConfirmSDKErrorResumeHandler(FragmentActivity activity, YodaSuccessCallbacks<T> callbacks, String loginType, String action) {
        super(activity);
        this.callbacks = callbacks;
        this.loginType = loginType;
        this.action = action;
    }

    @Override
    public Observable<T> errorResume(ApiException exception, FragmentActivity activity) {
        if (exception == null || exception.code != CODE || callbacks == null || activity == null) {
            return Observable.error(exception);
        }
        final String requestCode = requestCodeOf(exception.data);
        if (TextUtils.isEmpty(requestCode)) {
            return Observable.error(exception);
        }
        LoganManager.w("YodaConfirmSDKErrorResumeHandler", "verify for " + loginType, action);
        return verify(activity, requestCode, exception).flatMap(responseCode -> callbacks.yodaSuccess(requestCode, responseCode));
    }

    /**
     * The request code of an error's data: a URL with "requestCode=", or JSON with "request_code"
     * or "requestCode".
     */
    static String requestCodeOf(String data) {
        HashMap<String, String> values = Utils.getValuesFromData(data, "requestCode");
        if (values.containsKey("requestCode")) {
            return values.get("requestCode");
        }
        return Utils.getValuesFromData(data, "request_code").get("request_code");
    }

    /**
     * Runs the verification of requestCode on the main thread and emits its response code.
     */
    static Observable<String> verify(final FragmentActivity activity, final String requestCode, final ApiException cause) {
        return Observable.<String>create(subscriber -> new YodaVerificationHandler(activity).startConfirm(requestCode, new YodaResponseListener() {
            @Override
            public void onYodaResponse(String code, String responseCode) {
                subscriber.onNext(responseCode);
                subscriber.onCompleted();
            }

            @Override
            public void onCancel(String code) {
                subscriber.onError(PassportExceptionUtil.getCancelException(cause));
            }

            @Override
            public void onError(String code, Error error) {
                subscriber.onError(new ApiException(error == null ? "" : error.message, error == null ? -1 : error.code, ""));
            }
        })).subscribeOn(AndroidSchedulers.mainThread());
    }
}
