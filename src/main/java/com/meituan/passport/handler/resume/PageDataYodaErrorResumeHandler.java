package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.utils.NetUtils;

import rx.Observable;

/**
 * Answers "verify you are human" (101190) on the way to an SMS code: after the verification the
 * verification page's data is fetched for the same request code, and the code is sent from there.
 */
public class PageDataYodaErrorResumeHandler extends ErrorResumeHandler<YodaResult> {

    public PageDataYodaErrorResumeHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Observable<YodaResult> errorResume(ApiException exception, FragmentActivity activity) {
        if (exception == null || exception.code != YodaConfirmSDKErrorResumeHandler.CODE || activity == null) {
            return Observable.error(exception);
        }
        final String requestCode = YodaConfirmSDKErrorResumeHandler.requestCodeOf(exception.data);
        if (TextUtils.isEmpty(requestCode)) {
            return Observable.error(exception);
        }
        return YodaConfirmSDKErrorResumeHandler.verify(activity, requestCode, exception)
                .flatMap(responseCode -> NetUtils.getVerifyApi().getPageData(requestCode, responseCode, ""));
    }
}
