/*
 * Stand-in for the verification (Yoda) SDK, which no registry serves: only what passport calls.
 */
package com.meituan.android.yoda;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.retrofit.Error;

import java.lang.ref.WeakReference;

/**
 * Plain stand-in for the verification SDK (captcha, SMS and face checks are a service that is not
 * rebuilt): a verification of a request code passes at once, answering the response code
 * "yoda-" + requestCode on the main thread; the sign-in stand-in accepts that code. An empty
 * request code is an error (121048), and a closed page gets no answer.
 */
public class YodaConfirm {
    public static final String RESPONSE_PREFIX = "yoda-";

    private final WeakReference<FragmentActivity> activityRef;
    private final YodaResponseListener listener;
    private BusinessUIConfig uiConfig;

    private YodaConfirm(FragmentActivity activity, YodaResponseListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    public static YodaConfirm getInstance(FragmentActivity activity, YodaResponseListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        return new YodaConfirm(activity, listener);
    }

    public YodaConfirm registerBusinessUIConfig(BusinessUIConfig config) {
        this.uiConfig = config;
        return this;
    }

    public BusinessUIConfig getBusinessUIConfig() {
        return uiConfig;
    }

    public void startConfirm(final String requestCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FragmentActivity activity = activityRef.get();
            if (listener == null || activity == null || activity.isFinishing()) {
                return;
            }
            if (TextUtils.isEmpty(requestCode)) {
                listener.onError(requestCode, new Error(121048, "request code is empty"));
            } else {
                listener.onYodaResponse(requestCode, RESPONSE_PREFIX + requestCode);
            }
        });
    }
}
