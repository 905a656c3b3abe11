/*
 * Sends the first bind request for a third-party authorisation. The logged-in user's token and the
 * authorisation's type and code go to bindOauth, with the progress dialog on the activity's
 * fragment manager.
 */
package com.meituan.passport.oauthlogin.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.oauthlogin.handler.BindOauthShowDialogErrorResumeHandlerJSBridage;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.NetWorkService;
import com.meituan.passport.utils.NetUtils;

/**
 * Binds a third-party account to the logged-in user. When the service answers that the
 * third-party account belongs to another user, a dialog asks whether to bind it here anyway
 * (BindOauthShowDialogErrorResumeHandlerJSBridage).
 */
public class BindOauthServiceJSBridge extends NetWorkService<OneParam<OAuthResult>, BindStatus> {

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
        // The error-resume handler gets the activity, the same parameters and both callback lists,
        // so whatever it does after its dialog can reach this service's callers; the default
        // exception handler is set as well.
        PassportObservableLoader.<BindStatus>newInstance()
                .setErrorResumeHandler(new BindOauthShowDialogErrorResumeHandlerJSBridage(activity, params, getSuccessCallBacks(), getFailedCallbacks()))
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(NetUtils.getOpenApi().bindOauth(token, result.type, result.code))
                .setSuccessCallBacks(getSuccessCallBacks())
                .start();
    }
}
