/*
 * Sends the carrier one-key login request. start builds a PassportObservableLoader that shows
 * progress, handles errors, and on success runs the callbacks the caller registered. The request
 * observable comes from ObservableUtils.additionalParams, which hands the face token and
 * fingerprint to login. Subclasses supply an error resume handler; here there is none.
 */
package com.meituan.passport.onekeylogin.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.onekeylogin.model.UmcLoginParams;
import com.meituan.passport.pojo.User;
import com.meituan.passport.service.NetWorkService;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import java.util.Map;

import rx.Observable;

/**
 * Logs in with the carrier's token for the SIM's number (params: operator, app id, token and its
 * extras). The device's face token and fingerprint go with the request.
 */
public class MobileLoginService extends NetWorkService<UmcLoginParams, User> {

    @Override
    protected void start() {
        // No usable activity or no params means no request is sent and no callback fires.
        FragmentActivity activity = getUsableActivity();
        if (activity == null || params == null) {
            return;
        }
        PassportObservableLoader.<User>newInstance()
                .setErrorResumeHandler(getErrorResumeHandler(activity))
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setProgressTextId(R.string.passport_login_loading)
                .setLoadObservable(ObservableUtils.additionalParams((faceToken, fingerprint) -> login(this, faceToken, fingerprint)))
                .setSuccessCallBacks(getSuccessCallBacks())
                .start();
    }

    /**
     * What answers the service's errors; none here.
     */
    protected ErrorResumeHandler<User> getErrorResumeHandler(FragmentActivity activity) {
        // Subclasses override this to retry after an error, for example UnicomLoginService with
        // verification.
        return null;
    }

    /**
     * Static, so a subclass's retry path can send the same request again with extra fields it has
     * added. The face token and fingerprint are added as extra fields before the map is built, so
     * they go out with the operator, app id and token.
     */
    public static Observable<User> login(MobileLoginService service, String faceToken, String fingerprint) {
        service.params.addExtraFieldParam("face_token", Param.create(faceToken));
        service.params.addExtraFieldParam("fingerprint", Param.create(fingerprint));
        Map<String, Object> fields = service.params.getFieldMap();
        return NetUtils.getAccountApi().mobileOperatorLogin(fields);
    }
}
