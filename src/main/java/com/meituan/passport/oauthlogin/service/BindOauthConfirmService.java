/*
 * Sends the confirming bind request for a third-party authorisation. The logged-in user's token,
 * the ticket given at construction, and the authorisation's type and code go to bindOauthConfirm,
 * with the progress dialog on the activity's fragment manager.
 */
package com.meituan.passport.oauthlogin.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.NetWorkService;
import com.meituan.passport.utils.NetUtils;

/**
 * Binds a third-party account after the user confirmed taking it over from another account: the
 * ticket of the service's earlier answer goes with it.
 */
public class BindOauthConfirmService extends NetWorkService<OneParam<OAuthResult>, BindStatus> {
    /**
     * The ticket from the service's earlier answer, sent unchanged with the confirmation.
     */
    private final String userTicket;

    public BindOauthConfirmService(String userTicket) {
        this.userTicket = userTicket;
    }

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        // Without a usable activity, parameters or authorisation, nothing is sent and no callback
        // is told.
        if (activity == null || params == null || params.param == null) {
            return;
        }
        OAuthResult result = params.param.getLockedParam();
        if (result == null) {
            return;
        }
        String token = UserCenter.getInstance(NamedThreadFactory.getContext()).getToken();
        // No error-resume handler is set here, so a failure goes to the default exception handler.
        PassportObservableLoader.<BindStatus>newInstance()
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(NetUtils.getOpenApi().bindOauthConfirm(token, userTicket, result.type, result.code))
                .setSuccessCallBacks(getSuccessCallBacks())
                .start();
    }
}
