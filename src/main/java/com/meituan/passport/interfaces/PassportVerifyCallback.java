/*
 * Handles a network call's failure by checking whether the service asked for an extra user
 * verification, and if so runs that verification before sending the same call again. onFail pulls
 * the request code and ticket from the error's data, keeps the failed call in pendingCall, and
 * opens the verification SDK on the activity. The SDK's three answers lead to onVerifySuccess,
 * onVerifyCancel or onVerifyFailure. By default only a success does anything: it resends a copy of
 * the call. Subclasses supply onSuccess and may override the other hooks.
 */
package com.meituan.passport.interfaces;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.handler.YodaVerificationHandler;
import com.meituan.passport.pojo.SceneInfo;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.ref.WeakReference;

/**
 * A call callback that answers the service's verification errors (101190, 101157) itself: the
 * user is verified with the verification SDK on the error's request code, then the call is sent
 * again. Other failures go to onOtherFailure, a cancelled verification to onVerifyCancel.
 */
public abstract class PassportVerifyCallback<T> extends PassportBaseCallback<T> {
    /**
     * Held weakly so a pending callback does not keep a finished activity alive; once the activity
     * is collected, onFail can no longer verify and reports the error through onOtherFailure
     * instead.
     */
    private final WeakReference<FragmentActivity> activityRef;
    protected final SceneInfo sceneInfo;
    /**
     * The call that triggered the verification, set in onFail just before the SDK starts and read
     * by onVerifySuccess. Only the latest such call is kept; each new verification error
     * overwrites it.
     */
    private Call<T> pendingCall;

    public PassportVerifyCallback(FragmentActivity activity, SceneInfo sceneInfo) {
        this.activityRef = new WeakReference<>(activity);
        this.sceneInfo = sceneInfo;
    }

    protected abstract void onSuccess(Call<T> call, Response<T> response);

    protected void onOtherFailure(Call<T> call, @NonNull ApiException exception) {
    }

    protected void onVerifyCancel(@NonNull ApiException exception) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Every response reaches onSuccess unchanged, including the one from a resent call.
        onSuccess(call, response);
    }

    /**
     * The user passed the verification: by default the call is sent again. requestCode and
     * responseCode are the verification's; ticket is the one the error carried.
     */
    protected void onVerifySuccess(@NonNull ApiException exception, String requestCode, String responseCode, String ticket) {
        if (pendingCall != null) {
            // A call object is sent only once, so the retry enqueues a fresh copy of the same
            // request. Its results go to an inner callback, not back to onFail. A second
            // verification error on the resent call therefore lands in onOtherFailure rather than
            // starting another verification.
            pendingCall.clone().enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> again, Response<T> response) {
                    PassportVerifyCallback.this.onResponse(again, response);
                }

                @Override
                public void onFailure(Call<T> again, Throwable t) {
                    // A failure that is not an ApiException is wrapped with code -1 and empty
                    // data. String.valueOf turns a null message into the text "null" instead of
                    // passing null on.
                    onOtherFailure(again, t instanceof ApiException ? (ApiException) t
                            : new ApiException(String.valueOf(t.getMessage()), t, -1, ""));
                }
            });
        }
    }

    /**
     * The verification itself failed (error may be null).
     */
    protected void onVerifyFailure(@NonNull ApiException exception, String requestCode, Error error) {
    }

    @Override
    public void onFail(final Call<T> call, @NonNull final ApiException exception) {
        FragmentActivity activity = activityRef.get();
        // The request code and ticket come from the error's data. The request code decides below
        // whether verification can start; the ticket is only passed on to onVerifySuccess.
        final java.util.Map<String, String> data = Utils.getValuesFromData(exception.data, "requestCode", "ticket");
        final String requestCode = data.get("requestCode");
        // Verification needs all three: a live activity, an error code that calls for it, and a
        // non-empty request code. If any is missing, the error goes to onOtherFailure as an
        // ordinary failure.
        if (activity == null || !PassportExceptionUtil.needVerify(exception.code) || TextUtils.isEmpty(requestCode)) {
            onOtherFailure(call, exception);
            return;
        }
        // Stored before the SDK starts so that a later success can resend this exact call.
        pendingCall = call;
        // Each verification error gets its own handler bound to the current activity; the listener
        // captures exception, requestCode and data for the three outcomes.
        new YodaVerificationHandler(activity).startConfirm(requestCode, new YodaResponseListener() {
            @Override
            public void onYodaResponse(String code, String responseCode) {
                // The SDK's response code goes on together with the ticket the original error
                // carried.
                onVerifySuccess(exception, requestCode, responseCode, data.get("ticket"));
            }

            @Override
            public void onCancel(String code) {
                onVerifyCancel(exception);
            }

            @Override
            public void onError(String code, Error error) {
                onVerifyFailure(exception, requestCode, error);
            }
        });
    }
}
