/*
 * Reports every error it receives to the user-risk metric and then re-emits it unchanged.
 */
package com.meituan.passport.handler.resume.recommend;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.handler.resume.ErrorResumeHandler;

import rx.Observable;

public class UserRiskMonitorHandler<T> extends ErrorResumeHandler<T> {


    public UserRiskMonitorHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Observable<T> errorResume(ApiException exception, FragmentActivity activity) {
        // Runs for every exception, without checking recommend mode or the error code.
        MetricsUtil.reportUserHasRiskAndDeny(exception);
        return Observable.error(exception);
    }
}
