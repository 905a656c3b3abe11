/*
 * Logs a user in with one ticket string and returns the User. The string goes through params and
 * the inherited success callbacks. This service needs a usable fragment rather than an activity.
 * It takes the progress fragment manager from that fragment's activity and builds the default
 * exception handler from the fragment. No error-resume handler is set, so errors go only to the
 * exception handler.
 */
package com.meituan.passport.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public class TicketLoginService extends NetWorkService<OneParam<String>, User> {

    @Override
    protected void start() {
        Fragment fragment = getUsableFragment();
        // Without a usable fragment, no request is sent.
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        // The call sends the field map and the locked ticket value, plus the face_token and
        // fingerprint that additionalParams supplies.
        Observable observable = ObservableUtils.additionalParams(((face_token, fingerprint) -> NetUtils.getAccountApi().ticketLogin(params.getFieldMap(), params.param.getLockedParam(), face_token, fingerprint)));

        PassportObservableLoader.newInstance()
                .setExceptionHandler(getDefaultExceptionHandler(fragment))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(getSuccessCallBacks()).start();
    }
}
