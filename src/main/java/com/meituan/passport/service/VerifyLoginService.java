/*
 * Completes a verified login and passes the User to the inherited success callbacks. start needs a
 * usable activity and returns early without one. It wraps callVerifyLogin in additionalParams and
 * runs it under a progress dialog with the default exception handler. callVerifyLogin reads the
 * response code, user ticket and request code from params, so all three must be set before start.
 */
package com.meituan.passport.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.VerifyLoginParams;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public class VerifyLoginService extends NetWorkService<VerifyLoginParams, User> {

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        if (activity == null) {
            return;
        }
        // additionalParams supplies face_token and fingerprint to callVerifyLogin.
        Observable observable = ObservableUtils.additionalParams(((face_token, fingerprint) -> callVerifyLogin(face_token, fingerprint)));

        PassportObservableLoader.newInstance()
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(getSuccessCallBacks()).start();
    }

    /**
     * Sends the field map, then responseCode, userTicket and requestCode in that order, followed
     * by face_token; fingerprint goes no further than this method.
     */
    private Observable callVerifyLogin(String face_token, String fingerprint) {
        return NetUtils.getAccountApi().verifyLogin(params.getFieldMap(),
                params.responseCode.getLockedParam(),
                params.userTicket.getLockedParam(),
                params.requestCode.getLockedParam(), face_token);
    }
}
