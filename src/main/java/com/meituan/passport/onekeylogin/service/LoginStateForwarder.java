package com.meituan.passport.onekeylogin.service;

import com.meituan.passport.UserCenter;
import com.sankuai.eh.component.service.utils.LoginStateListener;

import rx.functions.Action1;

/**
 * Hands the user's login and logout events to a LoginStateListener (true on login, false on
 * logout); cancelled logins and updates change no state and are not passed on.
 */
public final class LoginStateForwarder implements Action1<UserCenter.LoginEvent> {
    private final LoginStateListener listener;

    public LoginStateForwarder(LoginStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(UserCenter.LoginEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == UserCenter.LoginEventType.login) {
            listener.onLoginStateChanged(true);
        } else if (event.type == UserCenter.LoginEventType.logout) {
            listener.onLoginStateChanged(false);
        }
    }
}
