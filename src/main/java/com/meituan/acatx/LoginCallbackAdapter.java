package com.meituan.acatx;

import android.content.Context;

import com.meituan.passport.UserCenter;

import rx.functions.Action1;

/**
 * Forwards each login event to PassportManager; owner must be the PassportManager and context a
 * Context.
 */
public final class LoginCallbackAdapter implements Action1 {
    public final Object owner;
    public final Object context;

    public LoginCallbackAdapter(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void call(Object o) {
        PassportManager.dispatchLoginEvent((PassportManager) owner, (Context) context, (UserCenter.LoginEvent) o);
    }
}
