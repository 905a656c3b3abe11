/*
 * Performs a ticket-based login. ticketLogin packs the ticket with the request and response codes
 * into VerifyLoginParams, issues the verifyLoginCall request through PassportNetWorkLoader, and
 * hands the outcome to the ICallbackBase given at construction. The activity is held only weakly;
 * it is both a precondition for sending the request and the source of the fragment manager given
 * to the loader. Each network outcome becomes an onSuccess or onFailed call on the callback,
 * unless that callback is null.
 */
package com.meituan.passport.handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.passport.network.PassportNetWorkLoader;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.VerifyLoginParams;
import com.meituan.passport.utils.NetUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.ref.WeakReference;

public class TicketLoginHandler {
    /**
     * A weak reference does not keep the activity alive, so getActivity may return null once it is
     * collected.
     */
    private WeakReference<FragmentActivity> activityWeakRef;
    private ICallbackBase<User> callbackBase;

    public TicketLoginHandler(FragmentActivity activity, ICallbackBase<User> callbackBase) {
        activityWeakRef = new WeakReference<>(activity);
        this.callbackBase = callbackBase;
    }

    public FragmentActivity getActivity() {
        return activityWeakRef == null ? null : activityWeakRef.get();
    }

    public void ticketLogin(String requestCode, String responseCode, String ticket) {
        FragmentActivity activity = getActivity();
        // When the activity is gone the method returns without sending a request and without
        // notifying callbackBase.
        if (activity == null) {
            return;
        }
        VerifyLoginParams params = new VerifyLoginParams(ticket, requestCode, responseCode);
        // The field map is sent alongside each of the three codes passed separately as locked
        // parameters, plus the device fingerprint from NetUtils.
        Call<User> call = NetUtils.getAccountApi().verifyLoginCall(params.getFieldMap()
                , params.responseCode.getLockedParam()
                , params.userTicket.getLockedParam()
                , params.requestCode.getLockedParam()
                , NetUtils.getFingerPrint());
        // The loader is given the call, the activity's fragment manager and the callback before
        // start() launches the request.
        PassportNetWorkLoader.newInstance().setCall(call).setFragmentManager(activity.getSupportFragmentManager()).setCallBack(new PassportBaseCallback<User>() {
                                                                                                                                   @Override
                                                                                                                                   public void onFail(Call<User> call, @NonNull ApiException e) {
                                                                                                                                       if (callbackBase != null) {
                                                                                                                                           callbackBase.onFailed(e);
                                                                                                                                       }
                                                                                                                                   }

                                                                                                                                   @Override
                                                                                                                                   public void onResponse(Call<User> call, Response<User> response) {
                                                                                                                                       // With no callback the response is simply dropped.
                                                                                                                                       if (callbackBase == null) {
                                                                                                                                           return;
                                                                                                                                       }
                                                                                                                                       // Success needs all three: a non-null response, a
                                                                                                                                       // successful status and a non-null body.
                                                                                                                                       if (response != null && response.isSuccessful() && response.body() != null) {
                                                                                                                                           callbackBase.onSuccess(response.body());
                                                                                                                                       } else {
                                                                                                                                           // Any other response is reported as an ApiException
                                                                                                                                           // with code -1 and type unKnown_type, taking its
                                                                                                                                           // message from
                                                                                                                                           // PassportExceptionUtil.getResponseException().
                                                                                                                                           callbackBase.onFailed(new ApiException(PassportExceptionUtil.getResponseException().getMessage(), -1, "unKnown_type"));
                                                                                                                                       }
                                                                                                                                   }
                                                                                                                               }
        ).start();
    }
}
