/*
 * Lazily created singleton that reuses PayRetrofit's Retrofit instance and adds a global error
 * rule on top of BaseRetrofit. A PayException whose code is 401, 402, 403, 404 or 405 goes to the
 * configured exception handler, but only if the callback is itself an Activity or a Fragment
 * attached to one. Otherwise the exception stays unhandled.
 */
package com.meituan.android.paybase.net;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.retrofit.BaseRetrofit;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.RetrofitCallback;
import com.meituan.android.paybase.utils.PayLogger;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.net.HttpURLConnection;

/**
 * 简单的请求封装，统一处理业务线需要全局处理的异常
 */
public final class PaySimpleRetrofit extends BaseRetrofit {

    private volatile static PaySimpleRetrofit instance;

    public static PaySimpleRetrofit getInstance() {
        // Double-checked locking, which relies on the field being volatile so that other threads
        // never see a partly built instance.
        if (instance == null) {
            synchronized (PaySimpleRetrofit.class) {
                if (instance == null) {
                    instance = new PaySimpleRetrofit();
                }
            }
        }
        return instance;
    }

    @Override
    protected Retrofit createRetrofit() {
        return PayRetrofit.getRetrofit();
    }

    @Override
    protected boolean isExceptionHandled(@NonNull RetrofitCallback task, Exception e) {
        // 处理业务线需要全局处理的异常
        boolean isHandled = false;
        int errorCode = -1;
        if (e instanceof PayException) {
            errorCode = ((PayException) e).getCode();
            if (errorCode == 405 || errorCode == HttpURLConnection.HTTP_NOT_FOUND || errorCode == HttpURLConnection.HTTP_FORBIDDEN || errorCode == 402 || errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Activity activity = null;
                if (task instanceof Activity) {
                    activity = (Activity) task;
                } else if (task instanceof Fragment) {
                    activity = ((Fragment) task).getActivity();
                }
                if (activity != null) {
                    PayBaseConfig.getExceptionHandler().handleUserLockException(activity, ((PayException) e).getCode(), e.getMessage());
                    isHandled = true;
                }
            }
        }
        // Every exception is reported. Non-PayException errors keep code -1, so a message
        // "timeout" is logged as "timeout-1", and a 403 with message "locked" as "locked403".
        PayLogger.reportError("SimpleRetrofit_isExceptionHandled", e.getMessage() + errorCode);
        return isHandled;
    }

}
