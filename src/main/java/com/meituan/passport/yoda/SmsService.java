package com.meituan.passport.yoda;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.utils.NetUtils;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the verification code of a request (by SMS, or by voice call) through the verification
 * service, and tells the page the outcome on the main thread.
 */
public abstract class SmsService {
    public static final int TYPE_SEND_CODE = 1;

    public interface SmsCallbacks {
        void success(SmsResult smsResult);

        boolean failed(ApiException apiException);
    }

    /**
     * The service of a kind (TYPE_SEND_CODE), for the page and the request's parameters; null for
     * an unknown kind.
     */
    public static SmsService getInstance(FragmentActivity activity, SmsParams params, int type) {
        return type == TYPE_SEND_CODE ? new SendCodeService(activity, params) : null;
    }

    public static class SendCodeService extends SmsService {
        private final WeakReference<FragmentActivity> activityRef;
        private final SmsParams params;
        private SmsCallbacks callbacks;

        SendCodeService(FragmentActivity activity, SmsParams params) {
            this.activityRef = new WeakReference<>(activity);
            this.params = params;
        }

        public void setSmsCallbacks(SmsCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        /**
         * Sends the code of the params' request code to the params' phone.
         */
        public void sendSmsCode() {
            if (params == null || params.requestCode == null || params.mobile == null) {
                return;
            }
            Mobile mobile = params.mobile.getLockedParam();
            boolean voice = params.isvoice != null && Boolean.TRUE.equals(params.isvoice.getLockedParam());
            NetUtils.getVerifyApi().sendSmsCode(params.requestCode.getLockedParam(), mobile == null ? "" : mobile.number,
                    mobile == null ? "" : mobile.countryCode, voice ? 1 : 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (callbacks != null && activityRef.get() != null) {
                            callbacks.success(result);
                        }
                    }, throwable -> {
                        if (callbacks != null && activityRef.get() != null) {
                            callbacks.failed(throwable instanceof ApiException ? (ApiException) throwable
                                    : new ApiException(String.valueOf(throwable.getMessage()), throwable, -1, ""));
                        }
                    });
        }
    }
}
