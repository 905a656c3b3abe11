/*
 * A lazily built singleton request gateway that takes its Retrofit from RetrofitProvider and adds
 * error handling on top of the base PayRetrofit behaviour. Request failures pass through
 * handleRequestException. That method sends PayException codes 401 to 405 to the configured
 * user-lock handler when a host Activity can be found. It reports every exception it is given.
 */
package com.meituan.android.identifycardrecognizer.request;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.PayRetrofit;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.PayLogger;
import com.sankuai.meituan.retrofit2.Retrofit;

public final class IdCardRetrofit extends PayRetrofit {

    private static volatile IdCardRetrofit instance;

    private IdCardRetrofit() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static IdCardRetrofit getInstance() {
        if (instance == null) {
            synchronized (IdCardRetrofit.class) {
                if (instance == null) {
                    instance = new IdCardRetrofit();
                }
            }
        }

        return instance;
    }

    @Override
    protected final Retrofit createRetrofit() {
        return RetrofitProvider.getRetrofit();
    }

    @Override
    protected final boolean handleRequestException(@NonNull RequestCallback context, Exception exception) {
        boolean exceptionHandled = false;
        int iPayApiExceptionCode = -1;
        if (exception instanceof PayException) {
            PayException payApiException = (PayException) exception;
            iPayApiExceptionCode = payApiException.getCode();
            // 用户或密码被锁定相关的错误码
            if (iPayApiExceptionCode == 405
                    || iPayApiExceptionCode == 404
                    || iPayApiExceptionCode == 403
                    || iPayApiExceptionCode == 402
                    || iPayApiExceptionCode == 401) {
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else if (context instanceof Fragment) {
                    activity = ((Fragment) context).getActivity();
                }
                if (activity != null) {
                    PayBaseConfig.getUserLockHandler().handleUserLockException(activity, payApiException.getCode(), payApiException.getMessage());
                    exceptionHandled = true;
                }
            }
        }
        String name = exception.getMessage();
        PayLogger.reportError("IdCardRetrofit_isExceptionHandled",name + iPayApiExceptionCode);
        return exceptionHandled;
    }
}
